// Stand-in for the QQ open SDK (com.tencent.tauth; no registry serves it): the result callback
// of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
