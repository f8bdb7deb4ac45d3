/*
 * Builds a non-cancelable rating dialog with one inflated card per option, and reports either the
 * chosen score or a skip to the listener. The constructor inflates the layout, creates the
 * AlertDialog with a transparent window, and then wires the views. Clicking a card stores that
 * option's score in selectedScore and restyles every card through holders kept in option order.
 * Submit forwards only a score above zero. show() sets the window width to wrap content once the
 * dialog is visible.
 */
package com.lorlavio.liveroom.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.AppraiseOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 课中反馈评分弹窗
 */
public class ClassRatingDialog {

    private Activity activity;
    private AlertDialog dialog;
    private List<AppraiseOption> options;
    private OnRatingSubmitListener listener;
    /**
     * Zero means nothing has been picked yet, and submit ignores clicks while it is zero. An
     * option whose score is zero or negative can therefore never be submitted.
     */
    private int selectedScore = 0;
    /**
     * Read once during construction and passed to option.getLabel. A later locale change does not
     * relabel the cards already built.
     */
    private String languageCode;

    /**
     * Filled in the same order as options, so position i here matches options.get(i) and the index
     * that selectOption receives.
     */
    private final List<OptionViewHolder> optionHolders = new ArrayList<>();

    public interface OnRatingSubmitListener {
        void onSubmit(int score);
        void onSkip();
    }

    public ClassRatingDialog(Activity activity, List<AppraiseOption> options, OnRatingSubmitListener listener) {
        this.activity = activity;
        this.options = options;
        this.listener = listener;
        // Must be set before initViews runs, because buildOptions reads it for the labels. It
        // relies on activity being assigned above.
        this.languageCode = getLanguageCode();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_class_rating, null);
        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        // Only the close icon or dismiss() do.
        dialog = new AlertDialog.Builder(activity, R.style.Theme_PPLiveRoom_InitProcessDialog)
                .setView(view)
                .setCancelable(false)
                .create();

        if (dialog.getWindow() != null) {
            // Lets the layout's own background show in place of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews(view);
    }

    /**
     * 获取当前语言代码
     */
    private String getLanguageCode() {
        Resources resources = activity.getResources();
        return resources.getConfiguration().locale.getLanguage();
    }

    private void initViews(View view) {
        ImageView ivClose = view.findViewById(R.id.iv_close);
        // Dismisses first and then reports the skip.
        ivClose.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSkip();
            }
        });

        TextView btnSubmit = view.findViewById(R.id.btn_submit_rating);
        // Submitting does not dismiss the dialog, so the caller must close it. Tapping with no
        // selection does nothing.
        btnSubmit.setOnClickListener(v -> {
            if (selectedScore > 0 && listener != null) {
                listener.onSubmit(selectedScore);
            }
        });

        LinearLayout llOptionsContainer = view.findViewById(R.id.ll_options_container);
        buildOptions(llOptionsContainer);
    }

    /**
     * 根据评分选项配置动态生成选项按钮
     */
    private void buildOptions(LinearLayout container) {
        // An empty options list leaves the container empty, so submit can never fire.
        for (int i = 0; i < options.size(); i++) {
            AppraiseOption option = options.get(i);
            View optionView = LayoutInflater.from(activity).inflate(R.layout.item_rating_option, container, false);

            ImageView ivImage = optionView.findViewById(R.id.iv_option_image);
            TextView tvLabel = optionView.findViewById(R.id.tv_option_label);
            LinearLayout llCard = optionView.findViewById(R.id.ll_option_card);
            ImageView ivCheckBadge = optionView.findViewById(R.id.iv_check_badge);

            // 设置标签文字
            tvLabel.setText(option.getLabel(languageCode));

            // 加载图片
            if (option.imageUrl != null && !option.imageUrl.isEmpty()) {
                // The image is always decoded as a GIF. A null or empty URL skips loading and
                // leaves the image view as inflated.
                Glide.with(activity)
                        .asGif()
                        .load(option.imageUrl)
                        .into(ivImage);
            }

            // 记录ViewHolder
            OptionViewHolder holder = new OptionViewHolder(llCard, ivCheckBadge);
            optionHolders.add(holder);

            // 点击事件
            final int index = i;
            // The lambda captures the effectively final copy of the loop index.
            optionView.setOnClickListener(v -> selectOption(index));

            container.addView(optionView);
        }
    }

    /**
     * 选中一个评分选项
     */
    private void selectOption(int index) {
        // The last click wins. Clicking the same card again just reapplies the same styling.
        AppraiseOption selected = options.get(index);
        selectedScore = selected.score;

        // 更新所有选项的选中状态
        for (int i = 0; i < optionHolders.size(); i++) {
            OptionViewHolder holder = optionHolders.get(i);
            if (i == index) {
                holder.card.setBackgroundResource(R.drawable.bg_rating_option_selected);
                holder.checkBadge.setVisibility(View.VISIBLE);
            } else {
                holder.card.setBackgroundResource(R.drawable.bg_rating_option_normal);
                holder.checkBadge.setVisibility(View.GONE);
            }
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // Width is adjusted only after show(), and only when the dialog was not already
            // showing.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 选项视图持有类
     */
    private static class OptionViewHolder {
        /**
         * The card gets the selected or normal background. The badge is visible only on the
         * selected card.
         */
        final LinearLayout card;
        final ImageView checkBadge;

        OptionViewHolder(LinearLayout card, ImageView checkBadge) {
            this.card = card;
            this.checkBadge = checkBadge;
        }
    }
}
