/*
 * Shows the user agreement by filling the shared agreement layout's title and rendering the HTML
 * terms into a scrollable text view.
 */
package com.easemob.alading.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.easemob.alading.R;

/**
 * 用户使用协议（登录和注册页面打开）
 */
public class AgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_agreement);
		TextView tv = (TextView) findViewById(R.id.ggTitle);
		tv.setText("用户使用协议");
		TextView txt = (TextView) findViewById(R.id.txt);
		// A scrolling movement method lets the long terms scroll inside the TextView itself.
		txt.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Html.fromHtml turns the br and h1 tags into line breaks and heading styles, so the whole
		// agreement fits in one string and one view.
		txt.setText(Html.fromHtml("<br/>本协议是用户（下称“甲方”）与平台运营方（下称“乙方”）之间就使用在线课堂服务所订立的协议。甲方注册或登录即表示已阅读并同意本协议。"
				+ " <h1>一、账号</h1> <br/>1、甲方应提供真实的手机号码和资料完成注册，并妥善保管账号和密码；"
				+ " <br/>2、因甲方保管不善造成的账号被盗用等损失，由甲方自行承担。"
				+ " <h1>二、服务内容</h1> <br/>1、乙方为甲方提供班级直播、课件点播、班级空间、聊天及礼物等服务；"
				+ " <br/>2、部分班级和课件为收费内容，甲方付费后方可使用。"
				+ " <h1>三、使用规范</h1> <li>（1）不得发布违法、违规或侵犯他人权利的内容；</li>"
				+ "<li>（2）不得干扰课堂秩序或恶意占用平台资源；</li>"
				+ "<li>（3）不得将账号转让或出借给他人使用。</li>"
				+ " <h1>四、隐私保护</h1> <br/>乙方依法保护甲方的个人信息，未经甲方同意不向第三方披露，法律法规另有规定的除外。"
				+ " <h1>五、其他</h1> <br/>1、乙方可根据业务需要修改本协议，修改后的协议在平台公布后生效；"
				+ " <br/>2、本协议适用中华人民共和国法律，争议由双方协商解决，协商不成的提交乙方所在地人民法院诉讼解决。"));
	}

	/**
	 * Takes a View so it can act as a click handler; it only closes the page.
	 */
	public void back(View view) {
		finish();
	}
}
