/*
 * Keeps a Context and offers one method that receives many bottom-panel views plus a status code.
 * Only the status reaches a switch, and its single case, 0, does nothing, so a call leaves every
 * passed view as it was.
 */
package dcs.raj.infoniqtaxidriver.common;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Bottom_Handler {
	
	Context context; 
	
	public Bottom_Handler(Context c_context)
	{
		this.context=c_context;
	}
	
    /**
     * None of the view arguments is read here; d_status alone picks a branch.
     */
    public void Set_Bottom(LinearLayout lout_set1_main,LinearLayout lout_set1_top,LinearLayout lout_set1_btm,LinearLayout lout_set1_btm_sub1,ImageView imv_normal_btm,
    		               LinearLayout lout_set2_main,LinearLayout lout_set2_top,LinearLayout lout_set2_btm,LinearLayout lout_set2_btm_sub1_top,LinearLayout lout_set2_btm_sub1_top_top1
    		               ,LinearLayout lout_set2_btm_sub1_top_top1_img,LinearLayout lout_set2_btm_sub1_top_top1_nm,LinearLayout lout_set2_btm_sub1_btm,LinearLayout lout_set2_btm_sub1_btm_callnw,LinearLayout lout_set2_btm_sub1_btm_sms
    		               ,ImageView imv_usr_pro_img,TextView tv_user_nm,TextView tv_srtrt_rid_divider,ImageButton btn_strt_rid_call,ImageButton btn_strt_rid_sms
    		               ,LinearLayout lout_set3_main,LinearLayout lout_set3_top,LinearLayout lout_set3_btm,LinearLayout lout_set2_btm_sub3_top,LinearLayout lout_set3_btm_sub1_btm
    		               ,LinearLayout lout_set2_btm_sub3_top_top,LinearLayout lout_set2_btm_sub3_top_btm
    		               ,TextView tv_set3_to_reach,TextView tv_set3_distnc,Button btn_end_rid_botom
    		               ,int d_status)
    {
    	// Any status other than 0 matches no case and leaves the switch straight away, the same as
    	// 0 does.
    	switch(d_status)
    	{
    	case 0:
    		break;
    }
    }
}
