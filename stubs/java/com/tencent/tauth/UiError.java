// Stand-in for the QQ open SDK (com.tencent.tauth; no registry serves it): an error reported to
// IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
