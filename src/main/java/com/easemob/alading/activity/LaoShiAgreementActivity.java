/*
 * Shows the teacher onboarding agreement, reusing the same agreement layout as the user agreement
 * with its own title and HTML terms.
 */
package com.easemob.alading.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.easemob.alading.R;

/**
 * 老师入驻协议（老师申请页面打开）
 */
public class LaoShiAgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_agreement);
		TextView tv = (TextView) findViewById(R.id.ggTitle);
		tv.setText("申请成为老师使用协议");
		TextView txt = (TextView) findViewById(R.id.txt);
		// Makes the TextView scroll on its own so the full terms can be read.
		txt.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The string is HTML; fromHtml converts its br and h1 tags into breaks and heading styles
		// before display.
		txt.setText(Html.fromHtml("<br/>《老师入驻协议》是申请入驻的老师（下称“甲方”）与平台运营方（下称“乙方”）之间就在乙方平台开设班级、授课所订立的协议。甲方提交申请即表示已阅读并同意本协议。"
				+ " <h1>一、入驻条件</h1> <br/>1、甲方应如实填写姓名、身份证号、联系方式等资料，并上传身份证正反面照片；"
				+ " <br/>2、乙方对申请资料进行审核，审核通过后甲方方可创建班级和上传课件。"
				+ " <h1>二、授课规范</h1> <li>（1）授课内容应健康、准确，不得含有违法违规内容；</li>"
				+ "<li>（2）甲方应按公布的开课时间上课，不得无故缺课；</li>"
				+ "<li>（3）甲方上传的课件应为本人拥有著作权或已获授权的内容。</li>"
				+ " <h1>三、收入结算</h1> <br/>甲方班级和课件的收入按乙方平台规则结算，扣除平台使用费并按国家规定代扣个人所得税后支付至甲方指定的银行账户。"
				+ " <h1>四、协议终止</h1> <br/>甲方违反本协议或平台规则的，乙方有权暂停或终止甲方的老师资格。"
				+ " <h1>五、其他</h1> <br/>本协议适用中华人民共和国法律，争议由双方协商解决，协商不成的提交乙方所在地人民法院诉讼解决。"));
	}

	/**
	 * Click handler taking the clicked View; finishing returns to whichever page opened the
	 * agreement.
	 */
	public void back(View view) {
		finish();
	}
}
