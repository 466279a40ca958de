/*
 * Empty subclass; all behaviour comes from the Umeng social library's WeChat callback activity.
 */
package com.qj.qqjiapei.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
