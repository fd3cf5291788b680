// Stand-in for the one-tap sign-in SDK (com.g.gysdk): init settings (context and init callback).
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final GyCallBack callBack;

    private GyConfig(GyCallBack callBack) { this.callBack = callBack; }

    public static Builder with(Context context) { return new Builder(); }

    public static class Builder {
        private GyCallBack callBack;

        public Builder callBack(GyCallBack callBack) { this.callBack = callBack; return this; }

        public GyConfig build() { return new GyConfig(callBack); }
    }
}
