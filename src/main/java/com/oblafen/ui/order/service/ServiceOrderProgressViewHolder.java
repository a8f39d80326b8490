/*
 * Drives a four-step progress indicator for a service order, made of four step markers joined by
 * three connector lines. The constructor binds the views and then applies the first-step state, so
 * a new holder never shows unstyled markers. Every public method sets all four marker backgrounds
 * and all three line colors, so the methods can be called in any order and only the last call
 * decides what is shown. Markers before the current step get the light-blue drawable, the current
 * step is solid blue (red when rejected), and later steps stay gray.
 */
package com.oblafen.ui.order.service;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;

public class ServiceOrderProgressViewHolder extends BaseViewHolder {

    /**
     * Line k takes color_e8f6ff once step k+1 or a later step is current, and color_eeeeee
     * otherwise; for example, viewLine3 is lit only by processing4, processEnd and
     * rejectWhenStep4.
     */
    @BindView(R.id.view_line3)
    View viewLine3;
    @BindView(R.id.image_step1)
    TextView imageStep1;
    @BindView(R.id.image_step2)
    TextView imageStep2;
    @BindView(R.id.image_step3)
    TextView imageStep3;
    @BindView(R.id.image_step4)
    TextView imageStep4;
    @BindView(R.id.text_step3)
    TextView textStep3;
    @BindView(R.id.text_step2)
    TextView textStep2;
    @BindView(R.id.text_step)
    TextView textStep;
    @BindView(R.id.text_step4)
    TextView textStep4;
    @BindView(R.id.text_time1)
    TextView textTime1;
    @BindView(R.id.text_time2)
    TextView textTime2;
    @BindView(R.id.text_time3)
    TextView textTime3;
    @BindView(R.id.text_time4)
    TextView textTime4;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.view_line2)
    View viewLine2;

    public ServiceOrderProgressViewHolder(View view) {
        super(view);
        ButterKnife.bind(this,view);
        // Setting the first-step state here means that a holder which never gets a later call
        // still shows a valid progress bar.
        processing1();
    }

    /**
     * 待分配
     */
    public void processing1(){
        // Only step 1 is highlighted and no connector is lit, because no step has been passed yet.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_gray));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_gray));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_gray));
        viewLine1.setBackgroundColor(getColors(R.color.color_eeeeee));
        viewLine2.setBackgroundColor(getColors(R.color.color_eeeeee));
        viewLine3.setBackgroundColor(getColors(R.color.color_eeeeee));
    }

    /**
     * 待上门
     */
    public void processing2(){
        // Step 1 now counts as passed, so it turns light blue and its outgoing line viewLine1 is
        // lit, while step 2 becomes the blue current marker.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_blue));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_gray));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_gray));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_eeeeee));
        viewLine3.setBackgroundColor(getColors(R.color.color_eeeeee));
    }

    /**
     * 待完成
     */
    public void processing3(){
        // Steps 1 and 2 are passed, so viewLine1 and viewLine2 are lit, step 3 is current, and
        // step 4 and viewLine3 stay gray.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_blue));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_gray));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine3.setBackgroundColor(getColors(R.color.color_eeeeee));
    }

    /**
     * 待评价
     */
    public void processing4(){
        // All three lines are lit because steps 1 to 3 are passed, but step 4 keeps the solid blue
        // current marker.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_blue));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine3.setBackgroundColor(getColors(R.color.color_e8f6ff));
    }

    /**
     * 已完成
     */
    public void processEnd(){
        // This matches processing4 except that step 4 also turns light blue, so no marker is shown
        // as current.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine3.setBackgroundColor(getColors(R.color.color_e8f6ff));
    }

    /**
     * 已驳回
     */
    public void rejectWhenStep1(){
        // This matches processing1 except that the current marker uses the red drawable in place
        // of blue.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_red));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_gray));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_gray));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_gray));
        viewLine1.setBackgroundColor(getColors(R.color.color_eeeeee));
        viewLine2.setBackgroundColor(getColors(R.color.color_eeeeee));
        viewLine3.setBackgroundColor(getColors(R.color.color_eeeeee));
    }

    /**
     * 已驳回
     */
    public void rejectWhenStep2(){
        // This matches processing2 except that step 2 is red, so the rejection shows at the step
        // the order had reached.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_red));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_gray));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_gray));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_eeeeee));
        viewLine3.setBackgroundColor(getColors(R.color.color_eeeeee));
    }

    /**
     * 已驳回
     */
    public void rejectWhenStep3(){
        // This matches processing3 except that step 3 is red, with steps 1 and 2 still shown as
        // passed.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_red));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_gray));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine3.setBackgroundColor(getColors(R.color.color_eeeeee));
    }

    /**
     * 已驳回
     */
    public void rejectWhenStep4(){
        // This matches processing4 except that step 4 is red, and all three lines stay lit because
        // steps 1 to 3 were passed.
        imageStep1.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep2.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep3.setBackground(getDrawable(R.drawable.vector_process_light_blue));
        imageStep4.setBackground(getDrawable(R.drawable.vector_process_red));
        viewLine1.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine2.setBackgroundColor(getColors(R.color.color_e8f6ff));
        viewLine3.setBackgroundColor(getColors(R.color.color_e8f6ff));
    }

}
