/*
 * Wraps an SMS reply in a SmsUserContentCallBack and sets msg to success when that word appears
 * anywhere in the text. It returns null for input that ToastUtils.isEmpty reports empty.
 */
package app.parser;

import cn.com.lanrator.utils.ToastUtils;
import cn.com.lanrator.vo.SmsUserContentCallBack;

import org.json.JSONException;

public class SmsResultParser extends JsonParser<SmsUserContentCallBack> {

	@Override
	public SmsUserContentCallBack parse(String paramString)
			throws JSONException {
		if (ToastUtils.isEmpty(paramString)) {
			return null;
		}else {
			SmsUserContentCallBack mSmsUserContentCallBack = new SmsUserContentCallBack();
			if (paramString.contains("success")) {
				mSmsUserContentCallBack.msg = "success";
			}
			return mSmsUserContentCallBack;
		}
	}
}
