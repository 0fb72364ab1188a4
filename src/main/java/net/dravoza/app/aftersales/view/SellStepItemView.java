/*
 * Draws one step of refund progress: an icon, a label, a vertical line, and left and right
 * TextViews whose backgrounds act as coloured connector bars. init inflates the item layout to
 * fill this view in both directions and looks up its pieces. The parent step view calls
 * setupFirstViews for the first step and updateStep for each later step, which also gets the
 * previous step so the left connector can match it. Both methods map the step_status string to a
 * text colour, an icon, icon visibility and a right connector colour. Any status without its own
 * branch, including null, falls to a default that also gives the vertical line the unpass colour.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesCustomerStepItem;

public class SellStepItemView extends LinearLayout {
    /**
     * Public so the parent row can hide the outer connectors at its two ends.
     */
    public TextView leftLine, rightLine;
    public ImageView stepIcon;
    public TextView stepText;
    private View verticalLine;

    public SellStepItemView(Context context) {
        super(context);
        init();
    }

    public SellStepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        LinearLayout.LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(View.inflate(getContext(),R.layout.aftersales_step_item_view,null),param);
        // Looking up through this view works because the inflated layout was just added as a
        // child.
        leftLine=(TextView) findViewById(R.id.step_left);
        rightLine=(TextView) findViewById(R.id.step_right);
        stepIcon=(ImageView) findViewById(R.id.step);
        verticalLine=findViewById(R.id.vertical_line);
        stepText=(TextView) findViewById(R.id.step_text);
    }


    /**
     * Status "3" shows the pass icon with pass text and pass right line. "2" uses the unpass icon,
     * text and line. "1" sets the pass icon but makes it invisible, which keeps its space in the
     * layout. "4" matches "3" except for an unpass right line.
     */
    public void setupFirstViews(AftersalesCustomerStepItem step){
        leftLine.setVisibility(View.INVISIBLE);
        stepText.setText(step.step_name);
        verticalLine.setBackgroundResource(R.color.sell_step_pass_line);

        if("3".equals(step.step_status)){
            stepIcon.setVisibility(View.VISIBLE);
            stepIcon.setImageResource(R.drawable.sell_refund_pass);
            stepText.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
            rightLine.setBackgroundResource(R.color.sell_step_pass_line);
        }else if("2".equals(step.step_status)){
            stepText.setTextColor(getResources().getColor(R.color.sell_step_unpass_txt));
            stepIcon.setVisibility(View.VISIBLE);
            stepIcon.setImageResource(R.drawable.sell_refund_unpass);
            rightLine.setBackgroundResource(R.color.sell_step_unpass_line);
        }else if("1".equals(step.step_status)){
            stepText.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
            stepIcon.setImageResource(R.drawable.sell_refund_pass);
            stepIcon.setVisibility(View.INVISIBLE);
            rightLine.setBackgroundResource(R.color.sell_step_pass_line);
        }else if("4".equals(step.step_status)){
            stepIcon.setVisibility(View.VISIBLE);
            stepIcon.setImageResource(R.drawable.sell_refund_pass);
            stepText.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
            rightLine.setBackgroundResource(R.color.sell_step_unpass_line);
        }
        else{
            stepText.setTextColor(getResources().getColor(R.color.sell_step_implemented_txt));
            stepIcon.setImageResource(R.drawable.sell_refund_unpass);
            stepIcon.setVisibility(View.INVISIBLE);
            verticalLine.setBackgroundResource(R.color.sell_step_unpass_line);
            rightLine.setBackgroundResource(R.color.sell_step_unpass_line);
        }

    }

    public void updateStep(AftersalesCustomerStepItem step, AftersalesCustomerStepItem preStep){
        // The left connector takes its colour from the previous step alone: "1" or "3" gives the
        // pass colour, and any other value, including "2", "4" or null, gives the unpass colour.
        if("1".equals(preStep.step_status)||"3".equals(preStep.step_status)){
            leftLine.setBackgroundResource(R.color.sell_step_pass_line);
        }else{
            leftLine.setBackgroundResource(R.color.sell_step_unpass_line);
        }
        stepText.setText(step.step_name);
        verticalLine.setBackgroundResource(R.color.sell_step_pass_line);
        // This method has no branch for "4", so that status takes the default. For example, a
        // previous step of "3" and a current step of "2" give a pass left line, the unpass icon
        // and text, and an unpass right line.
        if("1".equals(step.step_status)){
            stepText.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
            stepIcon.setBackgroundResource(R.drawable.sell_refund_pass);
            stepIcon.setVisibility(View.INVISIBLE);
            rightLine.setBackgroundResource(R.color.sell_step_pass_line);
        }else if("2".equals(step.step_status)){
            stepText.setTextColor(getResources().getColor(R.color.sell_step_unpass_txt));
            stepIcon.setImageResource(R.drawable.sell_refund_unpass);
            stepIcon.setVisibility(View.VISIBLE);
            rightLine.setBackgroundResource(R.color.sell_step_unpass_line);
        }else if("3".equals(step.step_status)){
            stepText.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
            stepIcon.setBackgroundResource(R.drawable.sell_refund_pass);
            stepIcon.setVisibility(View.VISIBLE);
            rightLine.setBackgroundResource(R.color.sell_step_pass_line);
        }else{
            stepIcon.setBackgroundResource(R.drawable.sell_refund_unpass);
            stepIcon.setVisibility(View.INVISIBLE);
            verticalLine.setBackgroundResource(R.color.sell_step_unpass_line);
            stepText.setTextColor(getResources().getColor(R.color.sell_step_implemented_txt));
            rightLine.setBackgroundResource(R.color.sell_step_unpass_line);
        }
    }

}
