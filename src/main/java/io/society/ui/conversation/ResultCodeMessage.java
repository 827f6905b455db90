/*
 * Zero-argument function that builds a message from a result code and a request code, only when
 * invoked.
 */
package io.society.ui.conversation;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ResultCodeMessage extends Lambda implements Function0 {
    public final int resultCode;
    public final int requestCode;

    public ResultCodeMessage(int resultCode, int requestCode) {
        super(0);
        this.resultCode = resultCode;
        this.requestCode = requestCode;
    }

    @Override
    public Object invoke() {
        // With resultCode 0 and requestCode 1337 this returns "Result Code = 0 for 1337".
        return "Result Code = " + this.resultCode + " for " + this.requestCode;
    }
}
