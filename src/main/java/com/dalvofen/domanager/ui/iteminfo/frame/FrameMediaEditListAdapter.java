/*
 * An adapter that shows a list of frame items as editable rows, each with a label, a thumbnail, a
 * number stepper holding the item's length and a delete button. Each row stores its list position
 * in view tags, so the shared stepper listener, the edit dialog and the adapter's own click
 * handler can find the item to change. Stepper changes and confirmed dialog input write the length
 * straight into the shared list. Delete removes the entry. `update` swaps in a different list, and
 * the adapter notifies the view so the rows rebind.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.lib.FreeNumberPicker;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class FrameMediaEditListAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * The caller's list is used directly, so `setLength` and `remove` calls here change that same
     * list instance.
     */
    protected ArrayList<FrameInfoSubContentBean> bean;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected int defaultBG;

    public FrameMediaEditListAdapter(final Activity activity, ArrayList<FrameInfoSubContentBean> bean) {
        this.bean = bean;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    /**
     * The fragment must already be attached, because its activity supplies the inflater and dialog
     * context.
     */
    public FrameMediaEditListAdapter(final Fragment activity, ArrayList<FrameInfoSubContentBean> bean) {
        this.bean = bean;
        this.activity = activity.getActivity();
        this.inflater =this.activity.getLayoutInflater();
        this.defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected ArrayList<FrameInfoSubContentBean> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list, so the ListView shows no rows.
        return getList() != null && getList().size() > 0 ? getList().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view without a ViewHolder tag is treated like a new one and re-inflated.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.framemedia_list_item,
                    parent, false);
            viewHolder.firstMsg = ViewUtility.findViewById(
                    convertView, R.id.textFirst);

            viewHolder.imgHead = ViewUtility.findViewById(
                    convertView, R.id.imgHead);

            viewHolder.btnImage = ViewUtility.findViewById(
                    convertView, R.id.btnImage);
            viewHolder.stepper = ViewUtility.findViewById(convertView,
                    R.id.stepper);
            viewHolder.listviewRoot =ViewUtility.findViewById(convertView,
                    R.id.listviewRoot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so tags and listeners are reset to the current
        // position on every bind.
        bindViewData(viewHolder, position);

        return convertView;
    }

    protected void bindViewData(ViewHolder viewHolder, final int position) {
        if (getList() != null) {
            FrameInfoSubContentBean data = (FrameInfoSubContentBean) getList().get(position);
            if(data != null){
                // Picks the label by type. Weather, camera and clock use fixed strings. For text,
                // the name is URL-decoded, so "Hello%20World" becomes "Hello World". Any other
                // type shows the `Base64Util`-decoded rename.
                String fileName = "";

                switch (data.getType()) {
                    case "weather":
                        fileName = ThemeUtility
                                .getString(R.string.weather);
                        break;
                    case "camera":
                        fileName = ThemeUtility
                                .getString(R.string.camera);
                        break;
                    case "clock":
                        fileName = ThemeUtility
                                .getString(R.string.clock);
                        break;
                    case "text":
                        try {
                            fileName =  URLDecoder.decode(data.getName(),"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // If decoding fails, the label stays an empty string.
                            XLUtil.printStackTrace(e);
                        }
                        break;
                    default:
                        fileName = Base64Util.decode(data.getRename(), "UTF-8");
                }

                viewHolder.firstMsg.setText(fileName);
                // The stepper and delete button carry the position, because one listener instance
                // serves every row.
                viewHolder.stepper.setTag(position);
                viewHolder.stepper.setNumber(data.getLength());
                viewHolder.stepper.setOnNumberChangeListener(onNumberChangeListener);
                String imgUrl = Utility.addScaleParam(data.getThumb(), 100, 100);
                AppBitmapDownloader.getInstance().downContentPicWithDefaultFail(activity,viewHolder.imgHead, imgUrl);
                viewHolder.btnImage.setTag(position);
                // The adapter itself handles delete clicks; `onClick` reads the position back from
                // this tag.
                viewHolder.btnImage.setOnClickListener(this);
            }
        }
    }

    /**
     * One below `Integer.MAX_VALUE`. These bounds are applied only to numbers typed in the edit
     * dialog.
     */
    int maxValue = 0x7ffffffe;
    int minValue = 1;
    /**
     * A single listener shared by all rows, which finds its item through the picker's position
     * tag.
     */
    FreeNumberPicker.OnNumberChangeListener onNumberChangeListener = new FreeNumberPicker.OnNumberChangeListener() {
        @Override
        public void onNumberClick(FreeNumberPicker view) {
            // Tapping the number opens a dialog prefilled with the picker's current value.
            int tag=(Integer)view.getTag();
            int oldValue = view.getNumber();
            openEditDialog(tag,oldValue);
        }

        @Override
        public void onNumberChanged(int increment, FreeNumberPicker view) {
            int tag = (Integer) view.getTag();
            // The value received is stored as the length directly, without the min/max clamp used
            // by the dialog.
            getList().get(tag).setLength(increment);
        }
    };

    /**
     * 编辑数字
     */
    void openEditDialog(final int position ,final int oldValue){
        final EditText editText = new EditText(activity);
        // The position travels with the EditText and is read back when OK is pressed.
        editText.setTag(position);
        editText.setText(oldValue + "");
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Together with the number input type, this keeps the field to digits only.
        editText.setFilters(new InputFilter[]{filter});// 限制输入汉字和表情
        editText.setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.edittext_radius_bg));
        final TextView title = new TextView(activity);
        title.setText(ThemeUtility.getString(R.string.edit));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        title.setHeight(Utility.dip2px(40));

        new AlertDialog.Builder(activity)
                .setView(editText)
                .setCustomTitle(title)
                .setPositiveButton(ThemeUtility.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pswd = editText.getText().toString().trim();
                                // Empty input fails this check, so the dialog closes and nothing
                                // changes.
                                String regex = "^[0-9]+$";
                                if (pswd.matches(regex)) {
                                    int number;
                                    try {
                                        // A digit string that overflows an int, such as
                                        // "99999999999", throws here and is mapped to `maxValue`.
                                        number = Integer.valueOf(pswd);
                                    } catch (NumberFormatException e) {
                                        // digits only, so the value is too large for an int
                                        number = maxValue;
                                    }
                                    int tagPosition = (Integer) editText.getTag();
                                    // Clamps the value into [1, `maxValue`]. For example, "0"
                                    // becomes 1, and "2147483647" parses but becomes `maxValue`.
                                    if (number >= maxValue)
                                        number = maxValue;
                                    else if (number < minValue)
                                        number = minValue;
                                    getList().get(tagPosition).setLength(number);
                                    // Rebinding makes the row's stepper show the new length.
                                    notifyDataSetChanged();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(ThemeUtility.getString(R.string.cancel), null).show();

    }



    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // If any inserted character is not a digit, the whole insertion is dropped. Pasting
            // "12a" inserts nothing.
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            // Returning null accepts the inserted text unchanged.
            return null;
        }
    };

    /**
     * 根据位置索引删除帧的某一项
     * @param indexCurrent
     */
    public void removeIndexItem(int indexCurrent) {
        // Later rows shift down one position, and the refresh rebinds their tags so they match
        // again.
        getList().remove(indexCurrent);
        notifyDataSetChanged();
    }

    public void update(ArrayList<FrameInfoSubContentBean> newValue) {
        // Only the reference is replaced; later edits and deletions act on `newValue`.
        bean = newValue;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, so a recycled row skips repeated lookups.
     */
    protected class ViewHolder {
        public TextView firstMsg;
        public ImageView imgHead;
        public ImageView btnImage;
        public FreeNumberPicker stepper;
        RelativeLayout listviewRoot;
    }

    @Override
    public void onClick(View v){
        // The tag is the position set in `bindViewData` for this row.
        removeIndexItem((Integer) v.getTag());
    }


}
