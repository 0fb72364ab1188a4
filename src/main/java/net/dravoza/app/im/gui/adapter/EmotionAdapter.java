/*
 * Fills the emoji grid from a list of EmotionBean. Each cell is inflated once with its holder
 * cached in the tag. getView then decides per position whether the cell is the delete key, a blank
 * filler or a real emoji.
 */
package net.dravoza.app.im.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.EmotionBean;

public class EmotionAdapter extends BaseAdapter {

    private Context mContext;
    private List<EmotionBean> emotions;
    /**
     * The count is taken once in the constructor, so later changes to the list do not change
     * getCount.
     */
    private int size = 0;

    public EmotionAdapter(Context mContext, List<EmotionBean> emotions) {
        this.mContext = mContext;
        this.emotions = emotions;
        size = emotions.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionBean emotion = emotions.get(position);
        EmotionViewHolder holder;
        if (convertView == null) {
            holder = new EmotionViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.face_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.face_img);
            holder.text = (TextView) convertView.findViewById(R.id.face_text);
            // The layout's own background is saved at inflation. A recycled cell whose background
            // was cleared can then get it back in the emoji branch.
            holder.background = convertView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (EmotionViewHolder) convertView.getTag();
        }
        // The delete key is recognised by its drawable id. It shows its icon with no background,
        // label or tag.
        if (emotion.getId() == R.mipmap.emotion_del_normal) {
            convertView.setBackgroundDrawable(null);
            holder.image.setImageResource(emotion.getId());
            holder.image.setTag(null);
            holder.text.setText("");
        } else if(TextUtils.isEmpty(emotion.getCharacter())){
            convertView.setBackgroundDrawable(null);
            holder.image.setImageDrawable(null);
            holder.image.setTag(null);
            holder.text.setText("");
        }else{
            convertView.setBackgroundDrawable(holder.background);
            // The bean is put on the image tag so tap handling can read which emoji was chosen.
            // The label is the face name followed by ".png".
            holder.image.setTag(emotion);
            holder.image.setImageResource(emotion.getId());
            holder.text.setText(emotion.getFaceName() + ".png");
        }
        return convertView;
    }

    class EmotionViewHolder {
        public ImageView image;
        public TextView text;
        public Drawable background;
    }

}
