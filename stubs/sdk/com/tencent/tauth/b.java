// Stand-in for the Tencent open SDK's IUiListener (obfuscated as tauth.b).
package com.tencent.tauth;

public interface b {

    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
