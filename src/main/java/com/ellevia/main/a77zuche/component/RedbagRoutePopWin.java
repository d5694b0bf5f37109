/*
 * Popup that shows the walking distance of a route search result in metres or kilometres, with a
 * close icon. setContent fills the texts from the result's first route line. A click on the close
 * icon is forwarded to the optional listener, and the popup does not dismiss itself.
 */
package com.ellevia.main.a77zuche.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ellevia.main.a77zuche.R;

import java.util.List;

/**
 * 红包路线提醒
 */

public class RedbagRoutePopWin extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mPopView;
    private OnItemClickListener mListener;
    private TextView tv_distance;
    private TextView tv_unit;

    public RedbagRoutePopWin(Context context) {
        super(context);
        mContext = context;
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.dialog_redbag_route, null);

        tv_distance = mPopView.findViewById(R.id.tv_distance);
        tv_unit = mPopView.findViewById(R.id.tv_unit);
        ImageView iv_close = mPopView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    public void setContent(WalkingRouteResult result) {
        // Clearing first means the distance stays blank if reading the route fails. The result
        // must hold at least one route line, or get(0) throws.
        tv_distance.setText("");
        List<WalkingRouteLine> walkline = result.getRouteLines();
        int iDistance = walkline.get(0).getDistance();
        // Distances over 1000 m are shown in kilometres with one decimal: 1500 becomes "1.5" 千米.
        // Exactly 1000 stays "1000" 米.
        if (iDistance > 1000) {
            float fdistance = (float) (iDistance / 1000.0);
            String strDistance = String.format("%.1f", fdistance);
            tv_distance.setText(strDistance);
            tv_unit.setText("千米");
        } else {
            tv_distance.setText(String.valueOf(iDistance));
            tv_unit.setText("米");
        }
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);   //设置弹出窗体的高
        this.setFocusable(true);    //设置弹出窗体可点击
        this.setAnimationStyle(R.style.point_describe_anim); //设置弹出窗口动画效果
        // The all_alpha colour is used as the background drawable, which lets the popup receive
        // outside-touch and back-key handling.
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.all_alpha)));
    }

    @Override
    public void onClick(View v) {
        // Only iv_close is wired to this handler. The listener must call dismiss if it wants the
        // popup closed.
        if (mListener != null)
            mListener.setOnItemClick(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        public void setOnItemClick(View v);
    }
}
