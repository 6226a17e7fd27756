/*
 * Shows a collapsible panel with the group-navigation group's name, an online/total member count
 * and an exit button that asks for confirmation before leaving. setContentView must run before any
 * update method, because they write to the views it looks up. A contact must be set before
 * updataGroupMsg runs or exit is clicked, since both read it. Confirming hands the exit to the
 * RightView given through setRightView.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.enums.MapStatus;
import com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.presenters.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.views.interfaces.BaseView;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class GroupNaviExpandView extends BaseView implements View.OnClickListener{
	private ImageView exitGroupNavi;
	private ImageView sendRequest;
	private View groupNaviLayout;
	private TextView name;
	private TextView groupNaviCount;
	/**
	 * Size of the last location list; the shown count adds one, e.g. 3 locations in a 10-member
	 * group show "(4/10)".
	 */
	private int onLineNub;
	private ContactInfo contactInfo;
	private RightView mRightView;
    /**用来判断已伸缩运动控制状态*/
    private boolean mIsExpand ;
	
	public GroupNaviExpandView(Context context) {
		super(context, null);
	}

	public GroupNaviExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 /**
     * 设置右侧面板控制器，以调用父面板的相关方法
     */
    public void setRightView(RightView mRightView){
    	this.mRightView = mRightView;
    }
	@Override
	public void updata(MapStatus type1, Object type2) {
		
	}

    /**
     * 面板隐藏
     */
    public void collapse() {
		// Acts only while the flag says expanded, so repeated calls do nothing.
		if (mIsExpand) {
			mIsExpand = false;
			clearAnimation();
			setVisibility(View.GONE);
		}
    }
    
	/**
	 * 面板隐藏时重新显示
	 */
	public void expand(){
		// Checks real visibility rather than the flag, unlike collapse, so the two methods can
		// disagree after setExpand.
		if (getVisibility() == GONE) {
			setVisibility(VISIBLE);
			mIsExpand = true;
			clearAnimation();
			setVisibility(VISIBLE);
		}
	}
	
	/**
	 * 动态设置layout状态是展开还是隐藏
	 */
	public void setExpand(boolean visiable){
		// Changes only the flag, not visibility.
		mIsExpand = visiable;
	}
	
	/**
	 * 返回当前运动状态是展开还是隐藏
	 */
	public boolean isExpand() {
		return mIsExpand;
	}
	
	@Override
	public void initView(Context context) {
		
	}
	
	public void setContentView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_groupnavi_expand_layout, null);
		// Drops earlier content, so calling again rebinds fresh views and listeners.
		removeAllViews();
		addView(view);
		exitGroupNavi = (ImageView) view.findViewById(R.id.groupNaviExit);
		name 		  = (TextView) view.findViewById(R.id.groupNaviName);
		sendRequest   = (ImageView) view.findViewById(R.id.groupNaviSend);
		groupNaviCount= (TextView) view.findViewById(R.id.groupNaviCount);
		groupNaviLayout = view.findViewById(R.id.groupNaviLayout);
		groupNaviLayout.setOnClickListener(this);
		exitGroupNavi.setOnClickListener(this);
		sendRequest.setOnClickListener(this);
	}
	public void updataContactInfo(ContactInfo contactInfo){
		this.contactInfo = contactInfo;
		name.setText(contactInfo.getNickName());
		groupNaviCount.setText("("+(onLineNub+1) +"/"+contactInfo.getMemberList().size()+")");
	}
	public void updataGroupMsg(List<LocInfo> list){
		// Kept so later updataContactInfo calls still show this count.
		onLineNub = list.size();
		groupNaviCount.setText("("+(onLineNub+1) +"/"+contactInfo.getMemberList().size()+")");
	}
	public void setGroupMsg(ContactInfo info){
		this.contactInfo = info;
		name.setText(contactInfo.getNickName());
		
		// Shows 1 without resetting onLineNub, so a later updataContactInfo shows the stored count
		// again.
		groupNaviCount.setText("(1" +"/"+info.getMemberList().size()+")");
	}

	@Override
	public void onClick(View v) {
		// Only the exit button acts; clicks on the layout and send button fall through.
		if (v.getId() == R.id.groupNaviExit) {
			// 退出微聚 导航
			exitGroupNaviDialog(contactInfo.getNickName());
		}
	}

	private void exitGroupNaviDialog(String groupName) {
		// The prompt text goes through a shared static field, set before the dialog is requested.
		Configs.NAV_ROUTE_EXIS = "主人，确定要退出“" + groupName + "”吗？退出后将不能再查看群组成员的共享位置";
		
		// The listener is registered before dialog 36 is requested below.
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

			@Override
			public void onOk() {
				StatisticsManager.onEvent_View_OnClick(getContext(), "Navigation_AdhereExit");
				mRightView.exitGroupNavi(true);
				// Removes the dialog after the exit has been handed to the right panel.
				PopDialogManager.getInstance(getContext()).removeDialogID();
				
			}

			@Override
			public void onCancel() {
				StatisticsManager.onEvent_View_OnClick(getContext(), "Navigation_ContinueView");
			}
		}, null);
		// 弹出退出群组导航确认框
		PopDialogManager.getInstance(getContext()).addDialogID(36);
		
	}
}
