/*
 * Builds two dialogs. One is a non-cancelable loading dialog with a message and a spinning image.
 * The other is a file picker made by OpenFileDialog from an icon table and an extension filter.
 */
package com.easemob.alading.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;

import java.util.HashMap;
import java.util.Map;

public class CreateDialog {
    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);//得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        // The dialog is only built, so the caller must show and dismiss it.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    //支持mp4,flv,mp3
    public static Dialog createFileDialog(CallbackBundle callback, Context context, String currentPath) {
        try {
            // Icon table handed to OpenFileDialog, which decides how its keys are matched.
            Map<String, Integer> imagemap = new HashMap<String, Integer>();// 图片和文件类型的对应表
            imagemap.put("/", R.drawable.icon_accoun_file);
            imagemap.put("..", R.drawable.backfile);
            imagemap.put(".", R.drawable.ee_27_file);
            imagemap.put("wav", R.drawable.mpg);
            imagemap.put("", R.drawable.mpg);

            OpenFileDialog cdd = OpenFileDialog
                    .createDialog(0, context, "选择文件", callback, ".wav;.flv;.mp4;.mp3;.sc;.jpg", imagemap, currentPath);
            return cdd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
