/*
 * Shows the user's orders, one row per OrderInfo with goods name, creation time, amount paid,
 * recharge account and status. The amount is the total less any positive discount, passed through
 * StringUtils for formatting and styling. The status text, colour and icon come from the pair
 * isPay and status. setList swaps in a new list and redraws, and a null list counts as empty.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.OrderInfo;
import com.jalnotro.convenientmobile.utils.StringUtils;

import java.util.List;

/**
 * 我的订单适配器
 */
public class OrderAdapter extends BaseAdapter {

	private List<OrderInfo> list;
	private Context context;

	public OrderAdapter(Context context, List<OrderInfo> list) {
		super();
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the order, so callers look the order up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference and has the ListView rebind every row.
	 */
	public synchronized void setList(List<OrderInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderInfo orderInfo = list.get(position);

		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
	
			convertView = View.inflate(context, R.layout.inflater_order, null);
			holder.v_head = convertView.findViewById(R.id.v_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.optime = (TextView) convertView.findViewById(R.id.tv_order_optime);
			holder.l1 = (LinearLayout) convertView.findViewById(R.id.tv_order_price);
			((TextView)holder.l1.findViewById(R.id.item)).setText("支付金额");
			holder.price = (TextView) holder.l1.findViewById(R.id.item_name);
			holder.l2 = (LinearLayout) convertView.findViewById(R.id.tv_order_recharge_num);
			((TextView)holder.l2.findViewById(R.id.item)).setText("充值账号");
			holder.rechargeNum = (TextView) holder.l2.findViewById(R.id.item_name);
			holder.status = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.iv_status_img);

			convertView.setTag(holder);


		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.v_head.setVisibility(position==0?View.VISIBLE:View.GONE);

		// 货品名称
		holder.name.setText(orderInfo.getGoodsName());

		// 支付金额(小数点必须是2位)
		float totalPrice = orderInfo.getTotalPrice();
		float dPrice = orderInfo.getdPrice();
		// A discount is subtracted only when it is positive, e.g. a total of 30.0 with a discount
		// of 0.5 gives 29.5 before formatting; a zero or negative discount leaves the total
		// unchanged.
		if (dPrice > 0) {
			totalPrice = totalPrice - dPrice;
		}
		// The float becomes text through String.valueOf before the StringUtils helpers format and
		// style it.
		SpannableStringBuilder builder=StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(String.valueOf(totalPrice)), context);
		holder.price.setText(builder);

		holder.optime.setText(orderInfo.getCreateDate());

		holder.rechargeNum.setText(orderInfo.getRcno());

		// 订单状态

		String isPay = orderInfo.getIsPay();
		int status = orderInfo.getStatus();
		// isPay must not be null. For unpaid orders ("0"), status 1 shows awaiting payment in
		// yellow, 8 shows closed, and any other status shows the grey supplier-error state.
		if (isPay.equals("0"))
		{//未付款状态
			if (status == 1) {
				holder.status.setText("待付款");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_yellow));
				holder.statusImg.setImageResource(R.drawable.wait_pay);
			}
			else if(status == 8)
			{
				holder.status.setText("交易关闭");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
				holder.statusImg.setImageResource(R.drawable.cancel_order);
			}
			else
			{
				holder.status.setText("供应商异常");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
				holder.statusImg.setImageResource(R.drawable.cancel_order);
			}
		}
		else if (isPay.equals("1"))
		{//已付款状态
			// For paid orders, 2 is processing in blue, 5 is completed in green, 6 and 7 are the
			// two refund states sharing one icon, 8 is closed, and anything else is supplier
			// error.
			if (status == 2) {
				holder.status.setText("处理中");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_blue));
				holder.statusImg.setImageResource(R.drawable.process);

			}
			else if (status == 5) {
				holder.status.setText("已完成");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_green));
				holder.statusImg.setImageResource(R.drawable.pay_success);
			}
			else if(status == 6)
			{
				holder.status.setText("退单成功");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
				holder.statusImg.setImageResource(R.drawable.chargeback_success);
			}
			else if(status == 7)
			{
				holder.status.setText("退款成功");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
				holder.statusImg.setImageResource(R.drawable.chargeback_success);
			}
			else if(status == 8)
			{
				holder.status.setText("交易关闭");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
				holder.statusImg.setImageResource(R.drawable.cancel_order);
			}
			else
			{
				holder.status.setText("供应商异常");
				holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
				holder.statusImg.setImageResource(R.drawable.cancel_order);
			}
	
		}
		else
		{//未知支付状态
			// Any isPay value other than "0" and "1" shows as supplier error.
			holder.status.setText("供应商异常");
			holder.status.setTextColor(context.getResources().getColor(R.color.txt_order_gray));
			holder.statusImg.setImageResource(R.drawable.cancel_order);
		}

		return convertView;
	}

	/**
	 * Holds the row's views, found once when the row is inflated and read back from the view's tag
	 * on reuse.
	 */
	class ViewHolder {
		View v_head;
		TextView name;// 货品名称
		TextView optime;// 操作时间
		LinearLayout l1;// 支付金额
		TextView price;
		LinearLayout l2;// 充值账号
		TextView rechargName;
		TextView rechargeType;
		TextView rechargeNum;//充值账号
		TextView rechargePhone;//电话
		TextView status;//订单状态
		ImageView statusImg;//状态图片
	}

}
