// Stand-in for the AMap navigation SDK's signal sampler (com.autonavi.tbt) that SignalSamplerThread drives: keeps the last sample of a cell state holder
package com.autonavi.tbt;

final class SignalSampler {
	volatile boolean running;
	CellStateHolder holder;
	long sampleIntervalMs = 1000;
	int lastKind;
	int lastSignalDbm;
	long lastSampleTime;

	// 取一次样：记下信号强度与时间
	static void sample(SignalSampler sampler, CellStateHolder holder, int kind, long time) {
		sampler.lastKind = kind;
		sampler.lastSignalDbm = holder.signalDbm;
		sampler.lastSampleTime = time;
	}
}
