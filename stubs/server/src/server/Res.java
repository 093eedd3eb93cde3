// Stand-in for the app's backend service: one reply {"rel","msg","token","data"}.
package server;

final class Res {
    static final int OK = 100; // RT.SUCCESS

    final int rel;
    final String msg;
    String token;
    final Object data;

    Res(int rel, String msg, Object data) {
        this.rel = rel;
        this.msg = msg;
        this.data = data;
    }

    // 成功, 自定义提示
    static Res ok(String msg, Object data) {
        return new Res(OK, msg, data);
    }
}
