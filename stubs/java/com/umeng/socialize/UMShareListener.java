/*
 * Stand-in for the Umeng social SDK's share listener. The stand-in ShareAction reaches no platform,
 * so the only answer is an error.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

	/**
	 * Only onError exists here; the Umeng listener also has onResult and onCancel.
	 */
	void onError(SHARE_MEDIA platform, Throwable t);
}
