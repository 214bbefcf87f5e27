/*
 * Models gift rows for a gift-giving dialog and builds that dialog. Each ListItem carries three
 * gifts (image, title, id), which MainListViewAdapter binds to three cells of one row. Tapping a
 * cell runs GiftOnClick, which stores that gift's id, name and price in CustomDialog's static
 * fields. The send button wired in Builder.create reads those fields and the typed quantity,
 * checks the balance stored in the "userinfo" preferences and posts the purchase to the server. On
 * code 0 it writes the reduced balance back and hides the dialog; because the selection fields are
 * static, every CustomDialog shares one selection.
 */
package com.easemob.alading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.alading.util.HTTPUtil;
import com.easemob.alading.view.ToastCommom;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the gift list: the unsuffixed fields feed the image and liwu_name views, while the 1
 * and 2 fields feed the image1 and image2 cells, as bound in getView.
 */
public class ListItem
{

	private Drawable image;
	/**
	 * Shown as the cell text and split by GiftOnClick, so it must read "￥<price> <name>" with a
	 * space, and the price must parse as a whole number when the gift is sent; the same holds for
	 * title1 and title2.
	 */
	private String title;
	/**
	 * Posted to the server as productId when this cell's gift is chosen.
	 */
	private String id;

	private Drawable image1;
	private String title1;
	private String id1;

	private Drawable image2;
	private String title2;
	private String id2;

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	public String getId1()
	{
		return id1;
	}

	public void setId1(String id1)
	{
		this.id1 = id1;
	}

	public String getId2()
	{
		return id2;
	}

	public void setId2(String id2)
	{
		this.id2 = id2;
	}

	/**
	 * @return the image
	 */
	public Drawable getImage1()
	{
		return image1;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage1(Drawable image)
	{
		this.image1 = image;
	}

	/**
	 * @return the title
	 */
	public String getTitle1()
	{
		return title1;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle1(String title)
	{
		this.title1 = title;
	}

	/**
	 * @return the image
	 */
	public Drawable getImage2()
	{
		return image2;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage2(Drawable image)
	{
		this.image2 = image;
	}

	/**
	 * @return the title
	 */
	public String getTitle2()
	{
		return title2;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle2(String title)
	{
		this.title2 = title;
	}

	/**
	 * @return the image
	 */
	public Drawable getImage()
	{
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(Drawable image)
	{
		this.image = image;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Dialog whose show and hide both empty the quantity box and clear the chosen gift, so each
	 * display starts with nothing selected.
	 */
	public static class CustomDialog extends Dialog
	{

		public CustomDialog(Context context, int theme)
		{
			super(context, theme);
		}

		public CustomDialog(Context context)
		{
			super(context);
		}
		
		/**
		 * Static, so shared by every CustomDialog; create assigns it, leaving it pointing at the
		 * quantity box of the most recently built dialog.
		 */
		public static EditText text;
		/**
		 * Empty means no gift chosen; GiftOnClick sets it and the send button refuses to post
		 * while it is empty.
		 */
		public static String currId = "";
		/**
		 * Name part of the chosen gift's title, set by GiftOnClick.
		 */
		public static String currName = "";
		/**
		 * Unit price of the chosen gift as text with the "￥" removed; multiplied by the quantity
		 * on send.
		 */
		public static String currMoney = "";

		/**
		 * Only currId is cleared; currName and currMoney keep their old values, but the next
		 * GiftOnClick rewrites them together with currId before sending can proceed.
		 */
		@Override
		public void hide()
		{
			if (text != null)
			{
				text.setText("");
			}
			currId = "";
			super.hide();
		}

		@Override
		public void show()
		{
			if (text != null)
			{
				text.setText("");
			}
			currId = "";
			super.show();
		}

		/**
		 * Helper class for creating a custom dialog
		 */
		public static class Builder
		{

			private Context context;
			private String message;
			private String title;
			private String positiveButtonText;
			private String negativeButtonText;
			private View contentView;
			private DialogInterface.OnClickListener positiveButtonClickListener;
			private DialogInterface.OnClickListener negativeButtonClickListener;
			public ArrayList<ListItem> mList;
			DisplayMetrics displayMetrics;
			String windowFlag;
			CustomDialog dialog;
			SharedPreferences sharedPreferences;
			public String clickNumber;
			public String roomUserName;
			TextView textView;

			/**
			 * roomUserName is the recipient's globalId: it is posted as consumeGlobalId and
			 * compared with the user's own globalId to block self-gifts, and mList supplies the
			 * rows shown.
			 */
			public Builder(Context context, ArrayList<ListItem> mList,
					DisplayMetrics displayMetrics, String windowFlag,
					String roomUserName)
			{
				this.context = context;
				this.mList = mList;
				this.displayMetrics = displayMetrics;
				this.windowFlag = windowFlag;
				this.roomUserName = roomUserName;
			}

			/**
			 * Set the Dialog message from String
			 */
			public Builder setMessage(String message)
			{
				this.message = message;
				return this;
			}

			/**
			 * Set the Dialog message from resource
			 */
			public Builder setMessage(int message)
			{
				// The resource must be plain text: getText returns a CharSequence and the cast to
				// String fails for styled text; the same applies to the other int overloads.
				this.message = (String) context.getText(message);
				return this;
			}

			/**
			 * Set the Dialog title from resource
			 */
			public Builder setTitle(int title)
			{
				this.title = (String) context.getText(title);
				return this;
			}

			/**
			 * Set the Dialog title from String
			 */
			public Builder setTitle(String title)
			{
				this.title = title;
				return this;
			}

			/**
			 * Set a custom content view for the Dialog.
			 */
			public Builder setContentView(View v)
			{
				this.contentView = v;
				return this;
			}

			/**
			 * Set the positive button resource and it's listener
			 */
			public Builder setPositiveButton(int positiveButtonText,
					DialogInterface.OnClickListener listener)
			{
				this.positiveButtonText = (String) context
						.getText(positiveButtonText);
				this.positiveButtonClickListener = listener;
				return this;
			}

			public Builder setPositiveButton(String positiveButtonText,
					DialogInterface.OnClickListener listener)
			{
				this.positiveButtonText = positiveButtonText;
				this.positiveButtonClickListener = listener;
				return this;
			}

			/**
			 * Set the negative button resource and it's listener
			 */
			public Builder setNegativeButton(int negativeButtonText,
					DialogInterface.OnClickListener listener)
			{
				this.negativeButtonText = (String) context
						.getText(negativeButtonText);
				this.negativeButtonClickListener = listener;
				return this;
			}

			public Builder setNegativeButton(String negativeButtonText,
					DialogInterface.OnClickListener listener)
			{
				this.negativeButtonText = negativeButtonText;
				this.negativeButtonClickListener = listener;
				return this;
			}

			/**
			 * Create the custom dialog
			 */
			public CustomDialog create()
			{
				// Builds a fresh dialog on each call and stores it in the dialog field so the send
				// handler can hide it, then wires the send button and the gift list.
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// instantiate the dialog with the custom Theme
				dialog = new CustomDialog(context, R.style.Dialog);
				View layout = inflater.inflate(R.layout.dialog_normal_layout,
						null);
				sharedPreferences = context.getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				// Local balance string, distinct from the static CustomDialog.currMoney price
				// field of the same name.
				String currMoney = sharedPreferences.getString("money", "");
				textView = (TextView) layout.findViewById(R.id.balance);

				textView.setText("剩余学豆：" + currMoney);
				// Assigned to the static CustomDialog.text, which show and hide clear.
				text = (EditText) layout.findViewById(R.id.giftNumber);
				View openVip = layout.findViewById(R.id.sendGift);
				openVip.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// No gift has been tapped since the dialog was last shown or hidden.
						if (currId == "")
						{
							ToastCommom
									.createToastConfig()
									.ToastShow(context, "请选择一种礼物");
							return;
						}
						String currNumber = text.getText().toString();
						// An empty or "0" quantity is rejected; any other text goes to
						// Integer.parseInt.
						if (currNumber.equals("") || currNumber.equals("0"))
						{
							ToastCommom
									.createToastConfig()
									.ToastShow(context, "请输入数量");
							return;
						}
						// Total cost in whole units: for example, price "5" and quantity "3" give
						// 15, which exceeds a stored balance of "12.5" and shows the top-up toast.
						int currLB = Integer.parseInt(CustomDialog.currMoney)
								* Integer.parseInt(currNumber);
						if (currLB > Double.parseDouble(sharedPreferences
								.getString("money", "")))
						{
							ToastCommom
									.createToastConfig()
									.ToastShow(context, "余额不足，请先充值");
							return;
						}
						try
						{
							// The recipient may not be the sender, compared by globalId.
							if (roomUserName
									.equals(sharedPreferences.getString(
											"globalId", "")))
							{
								ToastCommom.createToastConfig().ToastShow(
										context, "不能赠送给自己");
								return;
							}
							// Form fields for the purchase record: sender, recipient, product,
							// count and total money.
							List<NameValuePair> mypms = new ArrayList<NameValuePair>();
							mypms.add(new BasicNameValuePair("globalId",
									sharedPreferences
											.getString("globalId", "")));
							mypms.add(new BasicNameValuePair(
									"consumeGlobalId", roomUserName));
							mypms.add(new BasicNameValuePair("productId",
									currId));
							mypms.add(new BasicNameValuePair("count",
									currNumber));
							mypms.add(new BasicNameValuePair("money", String
									.valueOf(currLB)));
							String result = HTTPUtil
									.httpost(
											context,
											context.getString(R.string.mbs_ip)
													+ "/service/consumeHistory/addConsumeHistory",
											mypms);
							// A null, "-1" or empty body is treated as a failed request.
							if (result == null || result.equals("-1")
									|| result.equals(""))
							{
								ToastCommom.createToastConfig().ToastShow(
										context, "赠送失败");
								return;
							}

							JSONObject jsonObject = new JSONObject(result);
							// Only a "code" of 0 counts as success; any other value shows the
							// failure toast.
							if (Integer.parseInt(jsonObject.get("code")
									.toString()) == 0)
							{
								ToastCommom.createToastConfig().ToastShow(
										context, "谢谢你！");
								// Goes through the overridden hide, so the quantity box and the
								// selection are cleared.
								dialog.hide();
								SharedPreferences.Editor editor = sharedPreferences
										.edit();
								// New balance is the stored balance minus the total, as a decimal
								// string; for example, "20.0" minus 15 gives "5.0".
								String result1 = String.valueOf(Double
										.parseDouble(sharedPreferences
												.getString("money", ""))
										- currLB);
								// keep at most two decimal places
								if (result1.indexOf(".") != -1
										&& result1.substring(
												result1.indexOf(".")).length() >= 3)
									result1 = result1.substring(0,
											result1.indexOf(".") + 3);
								// The cut truncates rather than rounds, so "7.129" would be stored
								// as "7.12", and the label below shows the same string.
								editor.putString("money", result1);
								editor.commit();
								textView.setText("剩余学豆：" + result1);
							}
							else
							{
								ToastCommom.createToastConfig().ToastShow(
										context, "赠送失败");
								return;
							}
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				});
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// set the dialog title
				((TextView) layout.findViewById(R.id.title)).setText(title);
				// The inner adapter reads this Builder's mList and context directly.
				MainListViewAdapter mMainListViewAdapter = new MainListViewAdapter();
				ListView listView = (ListView) layout
						.findViewById(R.id.bj_list_id);
				listView.setAdapter(mMainListViewAdapter);

				dialog.setContentView(layout);
				return dialog;
			}

			/**
			 * Presents one ListItem per row; item ids are simply positions.
			 */
			public class MainListViewAdapter extends BaseAdapter
			{

				@Override
				public int getCount()
				{
					return mList.size();
				}

				@Override
				public Object getItem(int position)
				{
					return mList.get(position);
				}

				@Override
				public long getItemId(int position)
				{
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View view = convertView;
					final ListItemView listItemView;
					// View holder pattern: views are looked up once per inflated row and cached in
					// its tag, and recycled rows reuse the cached holder.
					if (view == null)
					{
						view = LayoutInflater.from(context).inflate(
								R.layout.bj_list_item, null);
						listItemView = new ListItemView();
						listItemView.imageView = (ImageView) view
								.findViewById(R.id.image);
						listItemView.textView = (TextView) view
								.findViewById(R.id.liwu_name);
						listItemView.imageView1 = (ImageView) view
								.findViewById(R.id.image1);
						listItemView.textView1 = (TextView) view
								.findViewById(R.id.liwu_name1);
						listItemView.imageView2 = (ImageView) view
								.findViewById(R.id.image2);
						listItemView.textView2 = (TextView) view
								.findViewById(R.id.liwu_name2);
						view.setTag(listItemView);
					}
					else
					{
						listItemView = (ListItemView) view.getTag();
					}

					Drawable img = mList.get(position).getImage();
					String name = mList.get(position).getTitle();

					Drawable img1 = mList.get(position).getImage1();
					String name1 = mList.get(position).getTitle1();

					Drawable img2 = mList.get(position).getImage2();
					String name2 = mList.get(position).getTitle2();

					listItemView.imageView.setImageDrawable(img);
					listItemView.textView.setText(name);

					// A new listener is made for each cell on every bind; its constructor splits
					// the title, so a null title or one without a space throws here.
					GiftOnClick onC = new GiftOnClick(mList.get(position).getId(),
							context, mList.get(position).title);
					listItemView.imageView.setOnClickListener(onC);
					listItemView.textView.setOnClickListener(onC);

					listItemView.imageView1.setImageDrawable(img1);
					listItemView.textView1.setText(name1);

					GiftOnClick onC1 = new GiftOnClick(mList.get(position).getId1(),
							context, mList.get(position).title1);
					listItemView.imageView1.setOnClickListener(onC1);
					listItemView.textView1.setOnClickListener(onC1);

					listItemView.imageView2.setImageDrawable(img2);
					listItemView.textView2.setText(name2);

					GiftOnClick onC2 = new GiftOnClick(mList.get(position).getId2(),
							context, mList.get(position).title2);
					listItemView.imageView2.setOnClickListener(onC2);
					listItemView.textView2.setOnClickListener(onC2);

					return view;
				}
			}
			
			/**
			 * Holder for the six views of one row, stored in the row view's tag.
			 */
			public static class ListItemView
			{
				ImageView imageView;
				TextView textView;

				ImageView imageView1;
				TextView textView1;

				ImageView imageView2;
				TextView textView2;

				TextView id;
				TextView id1;
				TextView id2;
			}

			/**
			 * Tapping a gift cell only records that gift as the current selection in
			 * CustomDialog's static fields, so the last tap wins.
			 */
			public static class GiftOnClick implements View.OnClickListener
			{
				private String id;
				private Context context;
				private String name;
				private String money;

				public GiftOnClick(String id, Context context, String name)
				{
					super();
					this.id = id;
					// title format: "￥<price> <name>"
					String[] na = name.split(" ");
					// For example, "￥5 rose" gives name "rose" and money "5"; only the second
					// space-separated token becomes the name.
					this.name = na[1];
					this.money = na[0].replace("￥", "");
					this.context = context;
				}

				@Override
				public void onClick(View v)
				{
					currId = id;
					currName = name;
					currMoney = money;
				}
			}
		}
	}

	/** Spinner/list entry: user or gift id, the text shown, and an optional second line. */
	public class CItem
	{
		private int ID;
		private String Value = "";
		private String Value1;

		/**
		 * CItem is an inner class, so creating one needs an enclosing ListItem instance.
		 */
		public CItem(int id, String value, String value1)
		{
			ID = id;
			Value = value;
			Value1 = value1;
		}

		/**
		 * Returns only Value, so adapters that render items through toString show Value and not ID
		 * or Value1.
		 */
		public String toString()
		{
			return Value;
		}

		public int getID()
		{
			return ID;
		}

		public String getValue()
		{
			return Value;
		}

		public String getValue1()
		{
			return Value1;
		}
	}
}
