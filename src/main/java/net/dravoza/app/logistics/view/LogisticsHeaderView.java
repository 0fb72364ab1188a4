/*
 * Shows a package's header: its name, the total item count of the current order, and up to three
 * goods thumbnails. Every constructor inflates the same layout and caches its child views, and
 * bindPackage then fills them from an ExpressPackageBean. The root RelativeLayout is exposed
 * through getMainLayout so an owner can attach one click handler to the whole header.
 */
package net.dravoza.app.logistics.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;

public class LogisticsHeaderView extends FrameLayout {
    public LogisticsHeaderView(Context context){
        super(context);
        init();
    }

    public LogisticsHeaderView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public LogisticsHeaderView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private ImageView packageImage1, packageImage2, packageImage3;
    private TextView totalCountText;
    private TextView packageNameText;
    /**
     * Holds the three thumbnail slots in display order, so bindPackage can fill slot i from the
     * i-th goods entry.
     */
    private ImageView[] packageImages = new ImageView[3];
    private RelativeLayout mainLayout;

    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    private void init(){
        // No parent is passed to inflate, so the layout root's own layout_ attributes are not
        // applied; the inflated tree becomes this FrameLayout's only child.
        addView(View.inflate(getContext(), R.layout.logistics_header_view_layout, null));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        packageImage1 = (ImageView) findViewById(R.id.package1ImageView);
        packageImage2 = (ImageView) findViewById(R.id.package2ImageView);
        packageImage3 = (ImageView) findViewById(R.id.package3ImageView);
        totalCountText = (TextView) findViewById(R.id.totalCountTextView);
        packageNameText = (TextView) findViewById(R.id.packageNameTextView);
        packageImages[0] = packageImage1;
        packageImages[1] = packageImage2;
        packageImages[2] = packageImage3;
    }

    public void bindPackage(String packageName, MultexpressBean.ExpressPackageBean bean) {
        packageNameText.setText(packageName);
        totalCountText.setText("共" + bean.getGoodsList().getCurOrderGoodsCount() + "件");
        // Caps the thumbnails at three: 5 goods give count 3, while 2 goods give count 2 and leave
        // the third slot untouched.
        int count = bean.getGoodsList().getCurOrderList().size()>=3 ? 3 : bean.getGoodsList().getCurOrderList().size();
        for(int i=0;i<count;i++){
            // The cast requires this view to sit in an Activity context; any other Context throws
            // ClassCastException.
            ImageLoader.getInstance().display((Activity) getContext(), bean.getGoodsList().getCurOrderList().get(i).getImage(), 3, packageImages[i]);
        }
    }
}
