/*
 * Fills the share list with eight rows taken from two parallel arrays of icon and label resources.
 * Each row gets a touch listener that highlights it while pressed. On lift, the listener reports
 * the row's position to the ItemClickListener given to the constructor.
 */
package com.ixvovo.ucomm.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtanex.hz.selfportrait.R;

public class MainShareItemAdapter extends BaseAdapter {
	/**
	 * imageRes and nameRes must keep the same length and order. getCount uses imageRes, and
	 * getView indexes both arrays by position.
	 */
	private int[] imageRes = {
    		R.drawable.sina,
    		R.drawable.qq,
    		R.drawable.tencent,
    		R.drawable.renren_new,
    		R.drawable.qqavatar,
    		R.drawable.weixin,
    		R.drawable.weixin_friend,
    		R.drawable.gengduo,
    };
	
	private int[] nameRes = {
		R.string.share_sina,
		R.string.share_qq,
		R.string.share_tenxin,
		R.string.share_renren,
		R.string.setqqavatar,
		R.string.share_weixin,
		R.string.share_weixin_friend,
		R.string.share_more,
    };

	private LayoutInflater inflater;
	private Context mContext;
	
	private ItemClickListener mClickListener;
	
	public MainShareItemAdapter(Context context,ItemClickListener listener ){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return imageRes.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data or ids; rows are identified only by the position handed to the
		// listener.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row.
		View view = inflater.inflate(R.layout.share_item, null);
		final RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.item_ll);
		TextView name = (TextView)view.findViewById(R.id.name_share);
    	ImageView image = (ImageView)view.findViewById(R.id.icon_share);
    	
    	name.setText(mContext.getText(nameRes[position]));
    	image.setImageResource(imageRes[position]);
    	
    	// highlight the pressed row with a background matching its position in the list
    	view.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				{			
					// With eight rows, row 0 gets the top background and row 7 the bottom one.
					// Rows 1 to 6 get the middle one.
					if(position == 0) {
						layout.setBackgroundResource(R.drawable.title_bg);
					}
					else if(position == getCount() - 1) {
						layout.setBackgroundResource(R.drawable.bottom_bg);
					}
					else {
						layout.setBackgroundResource(R.drawable.middle_bg);
					}

				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				{
					layout.setBackgroundDrawable(null);
					// Cancel also clears the highlight but reports no click, so only a finished
					// press counts.
					if(mClickListener != null&&event.getAction()==MotionEvent.ACTION_UP){
						mClickListener.onClick(position);
					}
				}
				break;
				default:
					break;
						
				}
				// Consuming every event keeps the whole gesture on this row, so it receives the up
				// or cancel.
				return true;
			}
		});
		
		return view;
	}
	

	/**
	 * Receives the row position, from 0 to 7, not a view id.
	 */
	public interface ItemClickListener{
		public void onClick(int id);
	}

}
