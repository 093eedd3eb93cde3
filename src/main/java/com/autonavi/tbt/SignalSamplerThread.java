/*
 * Samples signal data into the shared sampler on a background thread until the sampler's running
 * flag is cleared.
 */
package com.autonavi.tbt;

public final class SignalSamplerThread extends Thread {
    private SignalSampler sampler;

    SignalSamplerThread(SignalSampler sampler) {
        this.sampler = sampler;
    }

    public final void run()
    {
        try{

            for(;sampler.running;){
                SignalSampler.sample(sampler, sampler.holder, 1, System.currentTimeMillis());
                try {
                    // An interrupt during sleep is swallowed, so only clearing running ends the
                    // loop. An exception from sample ends the thread.
                    sleep(sampler.sampleIntervalMs);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

    }
}
