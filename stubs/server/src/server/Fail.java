// Stand-in for the app's backend service: a refused request, answered with its code and Chinese reason.
package server;

final class Fail extends RuntimeException {
    final int code;

    Fail(int code, String msg) {
        super(msg, null, false, false);
        this.code = code;
    }

    // 条件不满足时拒绝 (101)
    static void check(boolean ok, String msg) {
        if (!ok) throw new Fail(101, msg);
    }

    static <T> T found(T o, String msg) {
        check(o != null, msg);
        return o;
    }
}
