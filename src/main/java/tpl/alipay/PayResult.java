/*
 * Splits an Alipay result string into its resultStatus, result and memo values, which the getters
 * return. Empty input, or a key that never appears, leaves that value null, and a key that repeats
 * keeps its last value.
 */
package tpl.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回串：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	/**
	 * The lazy value ends only at a closing brace followed by ';' or the end of input, so a brace
	 * inside a value is kept; DOTALL lets a value span lines.
	 */
	private static final Pattern ITEM = Pattern.compile("(resultStatus|result|memo)=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL);
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		Matcher m = ITEM.matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus"))
				resultStatus = m.group(2);
			else if (m.group(1).equals("result"))
				result = m.group(2);
			else
				memo = m.group(2);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
