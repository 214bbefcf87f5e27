/*
 * Binds chat-room messages to list rows and drives the uploads, downloads and voice playback that
 * those rows start. The message kinds are announcements, text, images, voice clips and gifts.
 * getView picks a layout by message type, formats the timestamp, loads the avatar and looks up the
 * sender's level and badges in the activity's yhList. Outgoing images and voice clips that carry a
 * flag are uploaded through the activity's upload controller, with this adapter as the
 * UploadCallBack. handleMessage then posts the chat message and updates the row's spinner through
 * the static handler. Voice rows share currView, mCurrViewPosition and stopFlag, so that one clip
 * is tracked at a time and its seek bar follows playback through setSeekBar.
 */
package com.easemob.alading.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.alading.R;
import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.chat.ChatRoom;
import com.easemob.alading.chat.ImgMessage;
import com.easemob.alading.chat.MessageBody;
import com.easemob.alading.chat.RecorderMessage;
import com.easemob.alading.data.AnalysisStudentsHTTP;
import com.easemob.alading.interfacelist.UploadCallBack;
import com.easemob.alading.jni.imp.FileDownLoadUnit;
import com.easemob.alading.jni.imp.VoiceControlUnit;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.updownfile.DownController;
import com.easemob.alading.updownfile.ImageHelperData;
import com.easemob.alading.util.BitmapThumbnailUtil;
import com.easemob.alading.util.CheckIsEmoji;
import com.easemob.alading.util.FileUtils;
import com.easemob.alading.util.GlideHelper;
import com.easemob.alading.xxdd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles results for the transfers it starts: handleMessage below tells upload completion,
 * upload failure, download results and share requests apart by msg.what.
 */
public class RecorderAdapter extends ArrayAdapter<MessageBody> implements UploadCallBack {

    /**
     * Same list instance handed to ArrayAdapter, so positions here match getItem. MyOnclick, the
     * seek listener and setSeekBar write recorderTime back into these items.
     */
    List<MessageBody> dataList;
    private LayoutInflater inflater;
    /**
     * The constructor casts its Context to RoomMainActivity, so the adapter can only be built from
     * that activity. Rows read yhList, imageHelper, upLoadController, downController and sk from
     * it.
     */
    RoomMainActivity context;
    private int mMaxItemWith;
    private int mMinItemWith;
    /**
     * Avatar width and height in pixels, passed to every circular avatar load.
     */
    private int[] imWHs;
    /**
     * Width and height passed when a chat image is loaded from a URL.
     */
    private int[] mImageWHs;
    /**
     * Id of the current user. It is the key for the played-voice table and decides whether a voice
     * clip was sent by this user.
     */
    private String globalId;
    /**
     * Row of the voice clip last started with Play, and its list position. Both are read by
     * setSeekBar and the seek listener to update that row's progress.
     */
    public View currView;
    public int mCurrViewPosition;
    /**
     * Pool of five worker threads created with the adapter.
     */
    ExecutorService executorService;
    /**
     * Keys are held weakly, so an entry goes away once its image view is garbage collected; the
     * map is wrapped for synchronized access.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Sets a bitmap on an image view on the handler's thread. msg.obj must be a Map holding the
     * view under "imageView" and the bitmap under "bitmap".
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map obj = (Map) msg.obj;
            ((ImageView) obj.get("imageView")).setImageBitmap((Bitmap) obj.get("bitmap"));
        }
    };

    /**
     * When false, image rows that rely on a local path neither load their picture nor start a
     * thumbnail download. Rows with a URL still load.
     */
    private boolean isOpen=true;

    public void setOpenState(boolean isOpen1) {
        this.isOpen=isOpen1;
    }
    public RecorderAdapter(Context context, List<MessageBody> objects, String globalId) {
        super(context, -1, objects);
        this.dataList = objects;
        this.context = (RoomMainActivity) context;
        inflater = LayoutInflater.from(context);
        this.globalId = globalId;
        executorService = Executors.newFixedThreadPool(5);

        // Screen metrics are read once here, so the width bounds below keep the values from
        // construction time.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Row width bounds as fractions of screen width: on a 1080 px wide screen this gives 756
        // px and 162 px.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);

        // Both pairs come from dimension resources, converted to whole pixels for the current
        // density.
        imWHs = new int[]{context.getResources().getDimensionPixelSize(R.dimen.recorder_im_w),context.getResources().getDimensionPixelSize(R.dimen.recorder_im_h)};
        mImageWHs=new int[]{context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_w),context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_h)};
    }



    /**
     * Each matched branch inflates a new layout instead of reusing convertView, so the holder read
     * from a recycled view's tag is replaced. convertView is returned unchanged only for
     * unrecognised message types. Any exception while binding is caught and logged, and the view
     * built so far is returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            MessageBody o = this.getItem(position);
            Log.e("position",position+"");
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }
            // System messages are checked before type, so they always take the announcement
            // layout. They must be TxtMessage instances, or the cast fails and the catch returns
            // the row unbound.
            if (o.SystemMessage) {
                //公告
                view = inflater.inflate(R.layout.item_txt_layout, parent, false);
                MessageBody.TxtMessage str = (MessageBody.TxtMessage) o;
                TextView tvMessage = (TextView) view.findViewById(R.id.txt_item);
                String msg = str.msg;
                String gg = "公告信息：";
                tvMessage.setText(gg + msg);
            } else if (o instanceof MessageBody.TxtMessage) {
                //左侧显示对方的消息
                MessageBody.TxtMessage msg = (MessageBody.TxtMessage) o;
                view = inflater.inflate(R.layout.item_txt_left_layout, parent, false);
                holder = new ViewHolder();

                holder.content = (TextView) view.findViewById(R.id.id_txt_content);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.nick = (TextView) view.findViewById(R.id.nick);
                holder.userImg = (ImageView) view.findViewById(R.id.userImg);
                holder.level = (TextView) view.findViewById(R.id.level);
                holder.xz1 = (TextView) view.findViewById(R.id.xz1);
                holder.xz2 = (TextView) view.findViewById(R.id.xz2);

                view.setTag(holder);

                if (CheckIsEmoji.containsEmoji(msg.msg)) {
                    holder.content.setText(msg.msg);
                } else {
                    holder.content.setText(msg.msg.toString());
                }

                // Turns "yyyy-MM-dd HH:mm:ss" into a month/day/time label. The date part after the
                // first '-' becomes "MM-dd 日  ", each remaining '-' becomes " 月 ", and the clock
                // part loses its seconds, giving "MM 月 dd 日  HH:mm". A time with no space or no
                // ':' throws, and binding ends in the catch.
                String stringtime = msg.time;
                String[] split = stringtime.split(" ");
                String s = split[0];
                String result = s.substring(s.indexOf("-") + 1) + " 日  ";
                String replace = result.replace("-", " 月 ");
                String s1 = split[1];
                String substring = s1.substring(0, s1.lastIndexOf(":"));
                String timeresult = replace + substring;

                holder.time.setText(timeresult);
                holder.nick.setText(msg.nick);
                // The avatar URL is the uds_ip string resource, plus "/upload/", plus the image
                // name; the picture is cropped to a circle at the imWHs size.
                GlideHelper.peekInstance().getUrlCropCircleBitmap(context, context.getString(R.string.uds_ip) + "/upload/" + msg.img, imWHs, holder.userImg, 0);



                // The first yhList entry whose globalId matches the sender supplies the level.
                // Badge views become visible only when the entry has xz1 or xz2; otherwise they
                // keep the layout's default visibility. A sender missing from the list leaves
                // these views as inflated.
                for (Map<String, String> map : context.yhList) {
                    if (map.get("globalId").toString().equals(msg.userId)) {
                        holder.level.setText(map.get("level").toString());
                        if (map.get("xz1") != null) {
                            holder.xz1.setText(map.get("xz1").toString());
                            holder.xz1.setVisibility(View.VISIBLE);
                        }
                        if (map.get("xz2") != null) {
                            holder.xz2.setText(map.get("xz2").toString());
                            holder.xz2.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }

            } else if (o instanceof ImgMessage) {
                final ImgMessage str = (ImgMessage) o;
                view = inflater.inflate(R.layout.item_img_left_layout, parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.nick = (TextView) view.findViewById(R.id.nick);
                holder.userImg = (ImageView) view.findViewById(R.id.userImg);
                holder.level = (TextView) view.findViewById(R.id.level);
                holder.xz1 = (TextView) view.findViewById(R.id.xz1);
                holder.xz2 = (TextView) view.findViewById(R.id.xz2);
                view.setTag(holder);
                // Same timestamp formatting as for text rows. The label is replaced further down
                // by characters 5 to 9 of the raw time.
                String stringtime = str.time;
                String[] split = stringtime.split(" ");
                String s = split[0];
                String result = s.substring(s.indexOf("-") + 1) + " 日  ";
                String replace = result.replace("-", " 月 ");
                String s1 = split[1];
                String substring = s1.substring(0, s1.lastIndexOf(":"));
                String timeresult = replace + substring;
                holder.time.setText(timeresult);

                holder.nick.setText(str.nick);

                GlideHelper.peekInstance().getUrlCropCircleBitmap(context, context.getString(R.string.uds_ip) + "/upload/" + str.img, imWHs, holder.userImg, 0);

                for (Map<String, String> map : context.yhList) {
                    if (map.get("globalId").toString().equals(str.userId)) {
                        holder.level.setText(map.get("level").toString());
                        if (map.get("xz1") != null) {
                            holder.xz1.setText(map.get("xz1").toString());
                            holder.xz1.setVisibility(View.VISIBLE);
                        }
                        if (map.get("xz2") != null) {
                            holder.xz2.setText(map.get("xz2").toString());
                            holder.xz2.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                }

                String localPath = "";
                GlideHelper helper = GlideHelper.peekInstance();
                // Without a URL the image is local. A leading-slash path is cut to its file name,
                // then the full image and its thumbnail are looked for in SDPATH/userId/.
                if (TextUtils.isEmpty(str.url)) {
                    if (str.path != null && !str.path.equals("")) {
                        // For example "/a/b/pic.jpg" becomes "pic.jpg"; paths without a leading
                        // slash are kept as they are.
                        if (str.path.indexOf("/") == 0) {
                            str.path = str.path.substring(str.path.lastIndexOf("/") + 1);
                        }
                        localPath = str.path;
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("sendUserId", "" + str.userId);
                            jo.put("content", "" + str.path);
                            jo.put("roomId", "" + str.roomId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Makes sure the sender's folder exists before any file check or download
                        // into it.
                        FileUtils.creatFile(str.userId);
                        String bmpPath = FileUtils.SDPATH + str.userId + "/" + str.path;
                        String file=FileUtils.SDPATH + str.userId + "/" + str.Thumbnail_path;
                        if (isOpen) {

                            // Preference order: the full image if saved, then the thumbnail.
                            // Failing both, the thumbnail is requested through the activity's
                            // imageHelper into the same folder at the recorder_im_p size.
                            if (!new File(bmpPath).exists()) {
                                if (!new File(file).exists()) {
                                    // The sender id must parse as an int; a non-numeric userId
                                    // throws, and binding ends in the catch.
                                    int sendUserId = Integer.parseInt(str.userId);
                                    int viewId = holder.img.getId();
                                    int width = context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_w);
                                    int height = context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_h);
                                    String uri = FileUtils.SDPATH + str.userId + "/" + str.Thumbnail_path;
                                    ImageHelperData imageHelperData = new ImageHelperData(sendUserId, viewId, width, height, uri);
                                    context.imageHelper.downIamge(holder.img, imageHelperData);
                                } else {
                                    helper.getFileBitmap(context, file, holder.img, R.drawable.tll);
                                }
                            } else {
                                helper.getFileBitmap(context, bmpPath, holder.img, R.drawable.tll);
                            }
                        }
                    }
                } else {
                    // With a URL the picture is loaded remotely, and the URL itself becomes the
                    // path handed to the click handlers.
                    helper.getUrlBitmap(context, str.url,mImageWHs, holder.img, R.drawable.tll,false);
                    localPath = str.url;
                }
                // A localPath starting with '/' is passed to the click handlers as is; otherwise
                // it is resolved under SDPATH/userId/. An empty localPath makes subSequence throw,
                // which ends binding in the catch.
                boolean b="/".equals(localPath.subSequence(0, 1));

                // The same handler class serves long press (share) and tap (preview); two
                // instances are built with identical arguments.
                holder.img.setOnLongClickListener(new ImageOnLongClick(this.context, holder.img, b?localPath:FileUtils.SDPATH +str.userId+"/"+ localPath, str.userId));
                holder.img.setOnClickListener(new ImageOnLongClick(context, holder.img, b?localPath:FileUtils.SDPATH +str.userId+"/"+ localPath, str.userId));
                // Overwrites the formatted label with characters 5 to 9 of the time, which for
                // "yyyy-MM-dd ..." is "MM-dd".
                holder.time.setText(str.time.substring(5, 10));
                holder.nick.setText(str.nick);
                //                显示消息的状态判断
                if (str.flag != null) {
                    str.path = str.url;
                    sendMsg(str, view);
                } else {
                    //消息发送状态为发送状态
                    view.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.GONE);
                }
                // Clearing the flag after the first bind means later getView calls for this item
                // do not start another upload.
                str.flag = null;
            } else if (o instanceof RecorderMessage) {
                final RecorderMessage str = (RecorderMessage) o;

                // Derives the voice id and the sender from the path: "123/clip.amr" gives voiceId
                // "clip.amr" and sendUserId "123". A bare "clip.amr" takes the message's own
                // userId as sender.
                String[] sp = str.path.split("/");
                if (sp != null) {
                    if (sp.length == 1) {
                        str.voiceId = sp[0];
                        str.sendUserId = str.userId;
                    } else {
                        str.voiceId = sp[sp.length - 1];
                        str.sendUserId = sp[sp.length - 2];
                    }
                }
                view = inflater.inflate(R.layout.item_left_layout, parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.nick = (TextView) view.findViewById(R.id.nick);
                holder.recorder_time = (TextView) view.findViewById(R.id.recorder_time);
                holder.userImg = (ImageView) view.findViewById(R.id.userImg);
                holder.level = (TextView) view.findViewById(R.id.level);
                holder.xz1 = (TextView) view.findViewById(R.id.xz1);
                holder.xz2 = (TextView) view.findViewById(R.id.xz2);
                holder.dian = (ImageView) view.findViewById(R.id.dian);
                holder.level = (TextView) view.findViewById(R.id.level);
                view.setTag(holder);

                String uid = globalId;
                // A row in USER_RECORDS for this user and voice id means the clip has been played,
                // so the unread dot is hidden; a clip the user sent counts as read too. Otherwise
                // isRead stays false, which makes Play insert that row. A null voiceId is queried
                // as an empty string.
                Cursor query = DBHelper.getInstance(context).query(DBHelper.USER_RECORDS, xxdd.mRecorderTable, "(records_user_name_id =?) AND (records_recorder_id=?)", new String[]{uid, str.voiceId == null ? "" : str.voiceId}, null);
                try {
                    if (query != null && query.moveToFirst()) {
                        holder.dian.setVisibility(View.GONE);
                        str.isRead = true;
                    } else {
                        if (globalId.equals(str.sendUserId)) {
                            holder.dian.setVisibility(View.GONE);
                            str.isRead = true;
                        } else {
                            str.isRead = false;
                        }
                    }
                } finally {
                    query.close();
                }

                String stringtime = str.time;
                String[] split = stringtime.split(" ");
                String s = split[0];
                String result = s.substring(s.indexOf("-") + 1) + " 日  ";
                String replace = result.replace("-", " 月 ");
                String s1 = split[1];
                String substring = s1.substring(0, s1.lastIndexOf(":"));
                String timeresult = replace + substring;

                holder.time.setText(timeresult);
                holder.nick.setText(str.nick);

                GlideHelper.peekInstance().getUrlCropCircleBitmap(context, context.getString(R.string.uds_ip) + "/upload/" + str.img, imWHs, holder.userImg, 0);

                for (Map<String, String> map : context.yhList) {
                    if (map.get("globalId").toString().equals(str.userId)) {
                        holder.level.setText(map.get("level").toString());
                        if (map.get("xz1") != null) {
                            holder.xz1.setText(map.get("xz1").toString());
                            holder.xz1.setVisibility(View.VISIBLE);
                        }
                        if (map.get("xz2") != null) {
                            holder.xz2.setText(map.get("xz2").toString());
                            holder.xz2.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                }
                // As for images, the formatted label is replaced by "MM-dd".
                holder.time.setText(str.time.substring(5, 10));
                // Clip length is rounded to a whole number with a trailing double quote: a
                // sendTime of 4.6 shows as 5".
                holder.recorder_time.setText(Math.round(str.sendTime) + "\"");

                //                显示消息的状态判断
                if (str.flag != null)
                    sendMsg(str, view);
                else if (str.flag == null) {
                    //消息发送状态为发送状态
                    view.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.GONE);
                }
                // Cleared so the upload starts only once, as for images.
                str.flag = null;
                // A null readFlag hides the dot whatever the database check above decided.
                if (str.readFlag == null) {
                    if (view.findViewById(R.id.dian) != null)
                        view.findViewById(R.id.dian).setVisibility(View.GONE);
                }
                // Progress is restored from the item's recorderTime, a value from 0 to 100 written
                // by setSeekBar and the seek listener, because rows are rebuilt on every bind.
                SeekBar SoundSeekBar = (SeekBar) view.findViewById(R.id.SoundSeekBar);
                MessageBody messageBody = dataList.get(position);
                if (messageBody != null)
                    SoundSeekBar.setProgress(messageBody.recorderTime);

                SoundSeekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener(view));

                // Play and Stop each get their own MyOnclick instance; both act on the same row
                // view and branch on the clicked id.
                view.findViewById(R.id.Play).setOnClickListener(new MyOnclick(position, view, globalId,SoundSeekBar));
                view.findViewById(R.id.Stop).setOnClickListener(new MyOnclick(position, view, globalId,SoundSeekBar));
            } else if (o instanceof MessageBody.GiftMessage) {
                MessageBody.GiftMessage str = (MessageBody.GiftMessage) o;
                view = inflater.inflate(R.layout.item_gift_left_layout, parent, false);
                holder = new ViewHolder();
                holder.content = (TextView) view.findViewById(R.id.id_txt_content);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.nick = (TextView) view.findViewById(R.id.nick);
                holder.img = (ImageView) view.findViewById(R.id.id_gift_image);
                holder.count = (TextView) view.findViewById(R.id.id_gift_count);
                holder.userImg = (ImageView) view.findViewById(R.id.userImg);
                holder.level = (TextView) view.findViewById(R.id.level);
                holder.xz1 = (TextView) view.findViewById(R.id.xz1);
                holder.xz2 = (TextView) view.findViewById(R.id.xz2);
                view.setTag(holder);

                String[] timesp = str.time.split(" ");
                String s = timesp[0];
                String result = s.substring(s.indexOf("-") + 1) + " 日  ";
                String replace = result.replace("-", " 月 ");
                String s1 = timesp[1];
                String substring = s1.substring(0, s1.lastIndexOf(":"));
                String mCurTimer = replace + substring;
                holder.time.setText(mCurTimer);
                GlideHelper.peekInstance().getUrlCropCircleBitmap(context, context.getString(R.string.uds_ip) + "/upload/" + str.img, imWHs, holder.userImg, 0);
                for (Map<String, String> map : context.yhList) {
                    if (map.get("globalId").toString().equals(str.userId)) {
                        holder.level.setText(map.get("level").toString());
                        if (map.get("xz1") != null) {
                            holder.xz1.setText(map.get("xz1").toString());
                            holder.xz1.setVisibility(View.VISIBLE);
                        }
                        if (map.get("xz2") != null) {
                            holder.xz2.setText(map.get("xz2").toString());
                            holder.xz2.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                }
                // Builds the "nick gives acceptUsername gift giftName" line. The gift picture is
                // decoded straight from the local giftImg file at full size; BitmapFactory yields
                // null for a file it cannot read, leaving the view empty.
                holder.content.setText(str.nick + " 送给 " + str.acceptUsername + "礼物" + "   " + str.giftName);
                holder.time.setText(str.time.substring(5, 10));
                holder.nick.setText(str.nick);
                holder.img.setImageBitmap(BitmapFactory.decodeFile((str.giftImg)));
                holder.count.setText("  * " + str.giftCount);
            } else {
                return view;
            }
        } catch (Exception e) {
            Log.e("getView", e.getMessage());
        }
        return view;
    }


    /**
     * Decodes in two passes: first only the bounds, then the pixels with a power-of-two sample
     * size, halving while both halves stay at least 400 px. A 1600x1200 image halves once to
     * 800x600; the next halving would give 400x300, and 300 is below 400, so scale is 2. Returns
     * null when the file is missing.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 400;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Holds a row's subviews, and each message type fills only some of them: content only for text
     * and gift rows, recorder_time and dian only for voice rows, count only for gifts.
     */
    class ViewHolder {
        TextView content;
        TextView time;
        TextView nick;
        TextView level;
        TextView xz1;
        TextView xz2;
        TextView count;
         TextView recorder_time;
        ImageView img;
        ImageView userImg;
        ImageView dian;
        View length;
    }

    static int result = -1;
    /**
     * Final step of a send. arg1 0 only hides the row's spinner; any other value also shows the
     * result view. msg.obj must be the row View saved in the message's v field.
     */
    static
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View v = (View) msg.obj;
            if (msg.arg1 != 0) {
                v.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.GONE);
                v.findViewById(R.id.result).setVisibility(View.VISIBLE);
            }else
                v.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.GONE);
        }
    };

    /**
     * Resolves a relative path to SDPATH/userId/..., keeps the row in msg.v for the result, and
     * queues an upload with this adapter as callback and the message in obj. Images go in two
     * stages. The first uploads a thumbnail, named by creatNewPath and generated only if absent,
     * with isThumbnail set; the second uploads the full image through sendMsg2. A null path
     * returns without queuing anything.
     */
    private void sendMsg(MessageBody msg, View v) {
        if (msg instanceof ImgMessage) { // 判断发送的消息类型
            if (msg.path == null) return;
            if (msg.path.indexOf("/") != 0) {
                msg.path = FileUtils.SDPATH + msg.userId + "/" + msg.path;
            }
            ImgMessage msg2 = (ImgMessage) msg;
            if (TextUtils.isEmpty(msg2.Thumbnail_path)) {
                msg2.Thumbnail_path = creatNewPath(msg.path);
            }
            msg2.isThumbnail=true;
            if (!new File(msg2.Thumbnail_path).exists())
                BitmapThumbnailUtil.createNewBitmapAndCompressByFile(msg.path, msg2.Thumbnail_path);

            msg.v = v;
            context.upLoadController.creatFileUploadUnit(msg2.Thumbnail_path, RecorderAdapter.this, Message.obtain(null, 0, msg));
        } else {
            if (msg.path == null) return;
            if (msg.path.indexOf("/") != 0) {
                msg.path = FileUtils.SDPATH + msg.userId + "/" + msg.path;
            }
            msg.v = v;
            context.upLoadController.creatFileUploadUnit(msg.path, this, Message.obtain(null, 0, msg));
        }
    }

    /**
     * Second upload stage for an image. Clearing isThumbnail makes the next completion in
     * handleMessage post the chat message instead of starting another upload.
     */
    private void sendMsg2(ImgMessage msg, View v) {
        if(msg.isThumbnail){
            msg.isThumbnail=false;
        }
        if (msg.path == null) return;
        if (msg.path.indexOf("/") != 0) {
            msg.path = FileUtils.SDPATH + msg.userId + "/" + msg.path;
        }
        msg.v = v;
        context.upLoadController.creatFileUploadUnit(msg.path, this, Message.obtain(null, 0, msg));
    }



    /**
     * Inserts "_lite" before the last extension: "/x/y/pic.jpg" becomes "/x/y/pic_lite.jpg". A
     * path with no '.' makes substring(0, -1) throw.
     */
    private String creatNewPath(String path) {
        int num = path.lastIndexOf(".");
        String altnews = path.substring(0,num);
        altnews += "_lite";
        String imageType = path.substring(num, path.length());
        return altnews+imageType;
    }

    /**
     * Dispatches on msg.what: 1 is an upload done, -1 an upload failed, 11 a download result, 12 a
     * download error, and 21 a share request. Always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                // 33 is the code the long-press share puts in ImageHelperData, so only that
                // download leads to sharing the image.
                if(msg.arg1==33){
                    ImageHelperData data= (ImageHelperData) msg.obj;
                    context.sk.sendGXImg(data.path);
                }
                break;
            case 1:
                MessageBody body = (MessageBody) msg.obj;
                if (body instanceof ImgMessage) {
                    ImgMessage imgBody = (ImgMessage) body;
                    // A finished thumbnail upload starts the full image upload; the chat message
                    // is posted only after that second upload completes.
                    if(imgBody.isThumbnail){
                        sendMsg2(imgBody,imgBody.v);
                        break;
                    }else {
                        // The chat message carries only the file name, so a full path is cut after
                        // its last '/'. Type "10" is sent for images and "20" otherwise, and the
                        // boolean result picks arg1 0 or 1 for the static handler.
                        if (body.path.indexOf("/") == 0) {
                            body.path = body.path.substring(body.path.lastIndexOf("/") + 1);
                        }
                        boolean b=ChatRoom.sendChatMsg(RoomMainActivity.sharedPreferences, (body instanceof ImgMessage ? "10" : "20"), body.path, body.roomId, null, null, null, body.sendTime + "", body.roleId);
                        // Each posted message also reports a "chat" event for the room and user.
                        new AnalysisStudentsHTTP().sendAnalysisInfo("chat", context.roomId, context.userId, 0);
                        Message message2 = Message.obtain();
                        message2.obj = body.v;
                        if (b){
                            message2.arg1 = 0;
                        }else {
                            message2.arg1 = 1;

                        }
                        handler.sendMessage(message2);
                    }
                }else {
                    if (body.path.indexOf("/") == 0) {
                        body.path = body.path.substring(body.path.lastIndexOf("/") + 1);
                    }
                    boolean b=ChatRoom.sendChatMsg(RoomMainActivity.sharedPreferences, (body instanceof ImgMessage ? "10" : "20"), body.path, body.roomId, null, null, null, body.sendTime + "", body.roleId);
                    new AnalysisStudentsHTTP().sendAnalysisInfo("chat", context.roomId, context.userId, 0);
                    Message message2 = Message.obtain();
                    message2.obj = body.v;
                    if (b){
                        message2.arg1 = 0;
                    }else {
                        message2.arg1 = 1;

                    }
                    handler.sendMessage(message2);
                }

                break;
            // A failed upload always shows the result view on its row.
            case -1:
                MessageBody body3 = (MessageBody) msg.obj;
                Message message = Message.obtain();
                message.obj = body3.v;
                message.arg1 = 1;
                handler.sendMessage(message);
                break;
            case 11:
                // Only arg2 1 is handled here. fileDownLoadUnit.v must be the MyOnclick that
                // started the download. Its UIhandler gets 2 if the file is still missing, or 1
                // just before playback starts.
                if (msg.arg2 == 1) {
                    FileDownLoadUnit fileDownLoadUnit = (FileDownLoadUnit) msg.obj;
                    if (fileDownLoadUnit != null) {
                        File file = new File(fileDownLoadUnit.fileName);
                        if (!file.exists()) {
//                            文件不存在
                            MyOnclick myOnclick = (MyOnclick) fileDownLoadUnit.v;
                            myOnclick.UIhandler.sendEmptyMessage(2);
                            return false;
                        }
                        MyOnclick myOnclick = (MyOnclick) fileDownLoadUnit.v;
                        myOnclick.UIhandler.sendEmptyMessage(1);

                        startPaly(fileDownLoadUnit.fileName);
                    }
                }
                break;
            case 12:
                // arg1 values 0, 1 and 2 map to network, missing-file and write-failure texts. The
                // toast shows only when arg2 is 1, but the row's spinner is hidden and its result
                // view shown in every case.
                String errInfo = "";
                int arg1 = msg.arg1;
                if (arg1 == 0) {
                    errInfo = "网络错误";
                } else if (arg1 == 1) {
                    errInfo = "此文件不在，可能被删除或者被移动到其它位置";
                } else if (arg1 == 2) {
                    errInfo = "写文件失败";
                }
                if (msg.arg2 == 1)
                    Toast.makeText(context, "语音消息下载失败：" + errInfo, Toast.LENGTH_SHORT).show();
                MyOnclick myOnclick = (MyOnclick) ((FileDownLoadUnit) msg.obj).v;

                myOnclick.UIhandler.sendEmptyMessage(2);

                break;
            default:
                break;
        }
        return false;

    }


    /**
     * Hands the file path to the native voice unit for playback.
     */
    private void startPaly(String mFileName) {
        VoiceControlUnit.getSignleCase().native_sms_voice_play(mFileName);
    }


    /**
     * Handles Play and Stop for one voice row; the item r and position num are fixed at bind time.
     * UIhandler shows the download outcome on this row: 1 hides the spinner, and 2 also shows the
     * result view.
     */
    class MyOnclick implements View.OnClickListener {
        RecorderMessage r;
        String globalId;
        private View viewanim;
        private View viewanim1;
        int num;
        View view;
        SeekBar sb;
        AnimationDrawable drawable;
        Thread thread;
        public MyOnclick(int position, View view, String globaId,SeekBar sb) {
            this.globalId = globaId;
            this.view = view;
            this.r = (RecorderMessage) dataList.get(position);

            this.num = position;
            this.sb=sb;
        }

        /**
         * Adds the amount in msg.obj to the seek bar while playback is not paused and the bar is
         * below 100. what 1 first resets the bar, and reaching exactly 100 wraps it to 0.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what ==1){
                    sb.setProgress(0);
                }
                if(!MediaManager.isPause()&&sb.getProgress()!=100){
                    sb.setProgress(sb.getProgress() + Integer.parseInt(msg.obj.toString()));
                }
                if(sb.getProgress()==100){
                    sb.setProgress(0);
                }
            }
        };
        public Handler UIhandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        view.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.GONE);
                        break;
                    case 2:
                        view.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.GONE);
                        view.findViewById(R.id.result).setVisibility(View.VISIBLE);
                        break;
                }

            }
        };
        String path="";

        /**
         * Pressing on a different row first resets the previous row to Play with zero progress,
         * calls native_pause(2) and clears stopFlag, so a pause made on another row does not carry
         * over here.
         */
        @Override
        public void onClick(View v) {
            if (view != currView) {
                //                    当前可以播放
                if(currView != null) {
                    currView.findViewById(R.id.Play).setVisibility(View.VISIBLE);
                    currView.findViewById(R.id.Stop).setVisibility(View.GONE);
                    ProgressBar prb = (ProgressBar) currView.findViewById(R.id.SoundSeekBar);
                    prb.setProgress(0);
                    VoiceControlUnit.getSignleCase().native_pause(2);
                    stopFlag = false;
                }
            }
            switch (v.getId()) {
                case R.id.Play: {
                    viewanim = view.findViewById(R.id.Play);
                    viewanim1 = view.findViewById(R.id.Stop);
                    viewanim.setVisibility(View.GONE);
                    viewanim1.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.dian).setVisibility(View.GONE);
                    try {
                        MessageBody o = dataList.get(num);
                        if (o instanceof RecorderMessage) {
                            RecorderMessage recorderMessage = (RecorderMessage) o;
                            // Records the first play in USER_RECORDS with the current time, so the
                            // dot stays hidden when the row is rebuilt. Exceptions here are
                            // swallowed, and playback continues.
                            if (!recorderMessage.isRead) {
                                ContentValues values = new ContentValues();
                                values.put("records_user_name_id ", globalId);
                                values.put("records_recorder_id", recorderMessage.voiceId);
                                values.put("records_recorder_time", Long.valueOf(System.currentTimeMillis()));
                                DBHelper.getInstance(context).insert(DBHelper.USER_RECORDS, values);
                            }
                        }
                    } catch (Exception e) {
                    }


                    // stopFlag, set by Stop, means the clip is paused, so Play calls
                    // native_pause(2) instead of starting the file again.
                    if (stopFlag) {
                        stopFlag = false;
                        VoiceControlUnit.getSignleCase().native_pause(2);
                    } else {
                        currView = view;
                        mCurrViewPosition = num;
                        path = r.path;
                        // A relative path is looked for under the current user's folder. If that
                        // file is absent, the file name is downloaded into the sender's folder,
                        // and playback waits for handleMessage case 11.
                        if (path.indexOf("/") != 0) {
                            path = FileUtils.SDPATH + globalId + "/" + path;
                        }
                        if (!new File(path).exists()) {
                            view.findViewById(R.id.lvHeaderProgressBar).setVisibility(View.VISIBLE);
                            FileUtils.creatFile(r.sendUserId);
                            // Passing MyOnclick.this lets the download result reach this row's
                            // UIhandler through fileDownLoadUnit.v.
                            context.downController.CreatFileDownLoadUnit(Integer.parseInt(r.sendUserId), FileUtils.SDPATH + r.sendUserId + "/" + r.path.substring(r.path.lastIndexOf("/") + 1), DownController.FILE_TYPE_OTHER, RecorderAdapter.this,MyOnclick.this);
                            return;
                        }
                        startPaly(path);
                    }
                }
                break;
                case R.id.Stop: {
                    viewanim = view.findViewById(R.id.Play);
                    viewanim1 = view.findViewById(R.id.Stop);
                    viewanim.setVisibility(View.VISIBLE);
                    viewanim1.setVisibility(View.GONE);
                    // Stop sets stopFlag, shows Play again and pauses with 1.
                    stopFlag = true;
                    VoiceControlUnit.getSignleCase().native_pause(1);
                }
                break;
            }
        }
    }

    /**
     * Shared by all rows: true after Stop until Play or a switch to another row clears it.
     */
    public boolean stopFlag = false;

    /**
     * Only the end of a drag has an effect: it seeks the native player to the bar's 0 to 100 value
     * and stores that value on the item at mCurrViewPosition.
     */
    class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        public MySeekBarChangeListener(View view) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.e("MySeekBarChangeListener", "onProgressChanged");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.e("MySeekBarChangeListener", "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("MySeekBarChangeListener", "onStopTrackingTouch");
            int time = seekBar.getProgress();
            VoiceControlUnit.getSignleCase().native_seek(time);
            if (currView != null) {
                MessageBody messageBody = dataList.get(mCurrViewPosition);
                if (messageBody != null)
                    messageBody.recorderTime = time;
            }

        }
    }

    /**
     * Converts the playback position to a percentage: run 30 of allTime 120 gives 25. Does nothing
     * until some row has been played. The value is stored on the item, so a rebuilt row restores
     * it.
     */
    public void setSeekBar(int run, int allTime) {
        if (currView != null) {
            int time = (int) (((float) run / (allTime)) * 100);
            MessageBody messageBody = dataList.get(mCurrViewPosition);
            if (messageBody != null)
                messageBody.recorderTime = time;
            SeekBar SoundSeekBar = (SeekBar) currView.findViewById(R.id.SoundSeekBar);
            SoundSeekBar.setProgress(time);
        }
    }

    /**
     * Long press offers to share the picture, and a tap opens a preview dialog. filePath is the
     * absolute local path or the URL chosen in getView.
     */
    class ImageOnLongClick implements View.OnLongClickListener,View.OnClickListener{
        ImageView img;
        Context con;
        String filePath;

        String userId;

        public ImageOnLongClick(Context con,ImageView img,String filePath,String userId){
            this.img=img;
            this.con=con;
            this.filePath=filePath;
            this.userId=userId;
        }

        @Override
        public boolean onLongClick(View v) {
            // The share dialog appears only when rm.sk.isSk() holds and the activity's userId
            // equals its globalId; otherwise the long press does nothing.
            final RoomMainActivity rm= (RoomMainActivity) con;
            if(rm.sk.isSk()){
                if (rm.userId.equals(rm.globalId)) {
                    final AlertDialog dlg = new AlertDialog.Builder(con).show();
                    dlg.setCancelable(true);
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.xxdd_shrew_dialog);
                    TextView tv = (TextView)window.findViewById(R.id.title);
                    tv.setText("共享该图片？");
                    window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();

                            // A local file is shared at once. Otherwise it is downloaded with code
                            // 33 to be shared from handleMessage case 21, and a toast says the
                            // original is loading. Either way rm.back(null) follows.
                            if(new File(filePath).exists()){
                                rm.sk.sendGXImg(filePath);
                            }else {
                                int sendUserId = Integer.parseInt(userId);
                                int viewId = -1;
                                int width = RecorderAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_w);
                                int height = RecorderAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_h);
                                String uri=filePath;
                                ImageHelperData data=new ImageHelperData(sendUserId,viewId,width,height,uri,RecorderAdapter.this,33);

                                RecorderAdapter.this.context.imageHelper.downIamge(img,data);
                                Toast.makeText(con,"下载原图中。。。", Toast.LENGTH_SHORT).show();
                            }
                            rm.back(null);
                        }
                    });
                    window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                }
            }
            // Returning false leaves the long press unconsumed, so Android still delivers the tap
            // to onClick when the finger lifts.
            return false;
        }

        /**
         * Shows the picture in a dialog: from the file through Glide if it exists, otherwise
         * through imageHelper with code 34. Tapping the picture removes it from imageHelper and
         * closes the dialog.
         */
        @Override
        public void onClick(View v) {
            final AlertDialog dlg = new AlertDialog.Builder(con).show();
            dlg.setCancelable(true);
            final Window window = dlg.getWindow();
            window.setContentView(R.layout.xxdd_dt_dialog);

            if(new File(filePath).exists()){
                Glide.with(RecorderAdapter.this.context).load(filePath).into((ImageView) window.findViewById(R.id.img));
            }else {
                int sendUserId = Integer.parseInt(userId);
                int viewId = -1;
                int width = RecorderAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_w);
                int height = RecorderAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.recorder_im_p_h);
                String uri=filePath;
                ImageHelperData data=new ImageHelperData(sendUserId,viewId,width,height,uri,RecorderAdapter.this,34);
                RecorderAdapter.this.context.imageHelper.downIamge((ImageView) window.findViewById(R.id.img),data);
                Toast.makeText(con,"下载原图中。。。", Toast.LENGTH_SHORT).show();
            }


            ((ImageView) window.findViewById(R.id.img)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecorderAdapter.this.context.imageHelper.remove((ImageView) window.findViewById(R.id.img),filePath);
                    dlg.dismiss();
                }
            });
        }
    }

    public void clearCache(){

    }
}
