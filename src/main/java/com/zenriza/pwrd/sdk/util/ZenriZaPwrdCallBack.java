/*
 * Groups the callback interfaces through which SDK network calls and the broadcast receiver report
 * back; the class holds no state and only namespaces them.
 */
package com.zenriza.pwrd.sdk.util;

import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.zenriza.pwrd.sdk.util.bean.Response;

import jp.line.android.sdk.model.Profile;

public final class ZenriZaPwrdCallBack {
	/**
	 * @Description: verson interface
	 */
	public interface ZenriZaPwrdInterfaceVersionCallBack {
		public abstract void result(Response response);
	}

	public interface ZenriZaPwrdInterfaceOrderCallBack {
		public abstract void result(Response response);
	}

	public interface ZenriZaPwrdInterfaceAnnounceCallBack {
		public abstract void result(Response response);
	}

	public interface ZenriZaPwrdInterfaceLineCallBack {
		void success(LineUsers us);

		void failure(int type);
	}

	public interface ZenrizaPwrdInterfaceLineUserInfo {
		public void onGetMyProfileAsyncComplete(int code, String Informat, Profile profiles);
	}

	public interface ZenriZaPwrdInterfaceLineLoginOutCallBack {
		void LoginOutSuccess();
	}

	public interface ZenriZaPwrdInterfaceLoginOutCallBack {
		void loginOut();
	}

	public interface ZenriZaPwrdAuCallBack {
		void result(Response response);
	}

	/**
	 * sdk 快速登陆回调
	 */
	public interface ZenriZaPwrdLoginCallBack {
		void fastLoginSuccess();

		void fastLoginFail();
	}

	/**
	 * 支付回调
	 */
	public interface ZenriZaPwrdInterfacePayCallBack {

		/**
		 * Implemented for initOrder and confirmOrder. The purchase manager ignores the payFail
		 * type and treats every failure alike.
		 */
		void paySuccess();

		void payFail(int type);
	}

	/**
	 * Combined game callback. The receiver calls parError on it for both failure (10010) and
	 * cancel (10013).
	 */
	public interface ZenriZaPwrdInterfaceCallBack {

		void paySuccess();

		void fastLoginSuccess();

		void fastLoginFail();

		void parError();
	}

	/**
	 * 1.由游戏来實現，sdk 登入成功，錯誤時回傳給游戏 2.由游戏來實現，sdk 支付成功，錯誤時回傳給游戏 3.由游戏來實現，sdk 取得通知時回傳給游戏
	 * 4.由游戏來實現，sdk 用户登出時回傳給游戏
	 */

	public interface ZenriZaPwrdPayCallBack {

		void paySuccess();

		void parError();

		/**
		 * Called only for broadcast type 10013.
		 */
		void payCancel();
	}
}
