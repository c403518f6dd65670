/*
 * Backs an expandable list in which each group is a card from cardNoList and its children are the
 * orders at the same index in orderList. A group row shows the nickname and card number, with an
 * arrow that reflects whether the group is expanded. A group's child rows are a title at index 0,
 * then one row per order, then an optional trailing "show more" row. That last row is added only
 * when the value stored by setOrderNum exceeds 11. Tapping an order opens OrderDetail with that
 * order. Tapping "show more" asks TransactionRecords for the next page on a background thread.
 * updateData only swaps the lists, so callers must refresh the view themselves.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.bean.CardsBean;
import com.tordevia.huludao.bean.Order;

import java.util.List;

class OrderRecordAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CardsBean> cardNoList;
	private List<List<Order>> orderList;

	/**
	 * Holds one more than the value passed to setOrderNum; getChildrenCount, getChild and
	 * getChildView all compare it with 11 to decide whether the "show more" row exists.
	 */
	private int orderNum;

	public OrderRecordAdapter(Context context, List<CardsBean> cardNoList,
			List<List<Order>> orderList) {
		this.context = context;
		this.cardNoList = cardNoList;
		this.orderList = orderList;
	}

	public void updateData(List<CardsBean> cardNoList,
			List<List<Order>> orderList) {
		this.cardNoList = cardNoList;
		this.orderList = orderList;
	}

	public void setOrderNum(int orderNum) {
		// The +1 means a "show more" row appears only for arguments of 11 or more: setOrderNum(11)
		// stores 12, and 12 > 11 passes, while setOrderNum(10) stores 11 and does not.
		this.orderNum = orderNum + 1;

	}

	@Override
	public int getGroupCount() {
		return (cardNoList == null ? 0 : cardNoList.size());
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// one extra row for the title, plus a "show more" row when orders span several pages
		if (orderNum > 11) {
			// The emptiness test is on the outer list, while the size comes from this group's
			// inner list; for example 5 orders and orderNum 12 give 7 rows: title, 5 orders, show
			// more.
			return (orderList.size() == 0 ? 0 : orderList.get(groupPosition)
					.size() + 2);
		} else {
			return (orderList.size() == 0 ? 0 : orderList.get(groupPosition)
					.size() + 1);
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return cardNoList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Row 0 is the title, which holds no order.
		if (childPosition == 0) {
			return null;
		}
		if (orderNum > 11) {
			// With n orders the "show more" row sits at index n+1; for example with 5 orders,
			// child 6 returns the label string instead of an Order.
			if (childPosition == orderList.get(groupPosition).size() + 1) {
				return context.getString(R.string.show_more);
			} else {
				return orderList.get(groupPosition).get(childPosition - 1);
			}
		} else {
			return orderList.get(groupPosition).get(childPosition - 1);
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups because only the child position is used, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Group rows are recycled: a new row is inflated and its ViewHolder is stored as the tag,
		// and a reused row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cardno_item, null);
			holder.cardNo = (TextView) convertView
					.findViewById(R.id.order_cardno);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		if (isExpanded) {
			holder.arrow.setBackgroundResource(R.drawable.down);
		} else {
			holder.arrow.setBackgroundResource(R.drawable.up);
		}
		String nickname = cardNoList.get(groupPosition).getNICKNAME();

		// A null or empty nickname shows the bare card number; otherwise the text is the nickname,
		// two spaces, then the card number.
		if (nickname == null || nickname.equals("")) {
			holder.cardNo.setText(cardNoList.get(groupPosition).getCARDNO());
		} else {
			holder.cardNo.setText(nickname + "  "
					+ cardNoList.get(groupPosition).getCARDNO());
		}

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Skips the index just past the last order (n+1), which is the "show more" row built
		// below; every title and order row is inflated fresh here, without reusing convertView.
		if ((childPosition - 1) != orderList.get(groupPosition).size()) {
			if (childPosition == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_title, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_item, null);
				RelativeLayout content = (RelativeLayout) convertView
						.findViewById(R.id.content);
				OrderViewHolder orderViewHolder = new OrderViewHolder();
				convertView.setTag(orderViewHolder);

				orderViewHolder.order_moneny = (TextView) convertView
						.findViewById(R.id.order_moneny);
				orderViewHolder.order_orderTime = (TextView) convertView
						.findViewById(R.id.order_orderTime);
				orderViewHolder.order_orderState = (TextView) convertView
						.findViewById(R.id.order_orderState);

				String orderMoney = orderList.get(groupPosition)
						.get(childPosition - 1).getOrderMoney();
				String orderTime = orderList.get(groupPosition)
						.get(childPosition - 1).getOrderTime();
				String orderState = orderList.get(groupPosition)
						.get(childPosition - 1).getOrderState();

				orderViewHolder
						.order_moneny
						.setText(orderMoney
								+ context.getString(R.string.yuan));
				// Takes the first eight characters of the order time in groups of four, two and
				// two and joins them with hyphens; a time shorter than eight characters throws
				// StringIndexOutOfBoundsException.
				orderViewHolder.order_orderTime.setText(orderTime.substring(0,
						4)
						+ "-"
						+ orderTime.substring(4, 6)
						+ "-"
						+ orderTime.substring(6, 8));

				String supplyTime = orderList.get(groupPosition)
						.get(childPosition - 1).getSupplyTime();

				// The state string is parsed again in each branch, so a non-numeric state throws
				// NumberFormatException. States without a branch here (3, 4 or any other number)
				// keep the text and color from the layout. States 7 and 9 share the canceled text
				// but use different colors.
				if (Integer.valueOf(orderState) == 0) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.no_pay));
					orderViewHolder.order_orderState.setTextColor(Color.RED);
				} else if (Integer.valueOf(orderState) == 1) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.pay_fill));
					orderViewHolder.order_orderState.setTextColor(Color.RED);
					// Paid orders with a non-empty supply time are drawn underlined and bold,
					// keeping the paint's other flags.
					if (supplyTime != null && !supplyTime.equals("")) {
						orderViewHolder.order_orderState.getPaint().setFlags(
								orderViewHolder.order_orderState.getPaintFlags()
										| Paint.UNDERLINE_TEXT_FLAG
										| Paint.FAKE_BOLD_TEXT_FLAG);
					}
				} else if (Integer.valueOf(orderState) == 2) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.complete));
					orderViewHolder.order_orderState.setTextColor(Color.GREEN);

				} else if (Integer.valueOf(orderState) == 7) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.canceled));
					orderViewHolder.order_orderState.setTextColor(Color.GRAY);
				} else if (Integer.valueOf(orderState) == 9) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.canceled));
					orderViewHolder.order_orderState.setTextColor(Color.BLUE);
				} else if (Integer.valueOf(orderState) == 6) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.order_cancel_money));
					orderViewHolder.order_orderState.setTextColor(Color.DKGRAY);
				} else if (Integer.valueOf(orderState) == 5) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.a_refund_of));
					orderViewHolder.order_orderState.setTextColor(Color.BLUE);
				} else if (Integer.valueOf(orderState) == 8) {
					orderViewHolder.order_orderState.setText(context.getString(R.string.refund_fail));
					orderViewHolder.order_orderState.setTextColor(Color.RED);
				}

				// The listener captures the final positions and looks the order up when the click
				// happens, so it reads whatever orderList holds at that moment.
				content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, OrderDetail.class);
						intent.putExtra("order", orderList
								.get(groupPosition).get(childPosition - 1));
						context.startActivity(intent);
					}
				});
			}
		}
		if (orderNum > 11) {
			if (childPosition == orderList.get(groupPosition).size() + 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_show_more, null);
				TextView showMore = (TextView) convertView
						.findViewById(R.id.show_more);
				// Hides the "show more" text once this group holds as many orders as were passed
				// to setOrderNum; for example setOrderNum(20) stores 21, and a group with 20
				// orders gives 21 == 21, so the text is gone.
				if (orderList.get(groupPosition).size() + 1 == orderNum) {
					showMore.setVisibility(View.GONE);
				}

				showMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets static paging state on TransactionRecords before fetching, and the
						// fetch casts context, so the adapter must be created with a
						// TransactionRecords activity.
						TransactionRecords.isMore = true;
						TransactionRecords.pageNo++;
						new Thread() {
							public void run() {

								((TransactionRecords) context).getOrders(
										TransactionRecords.nowClickCardNo,
										TransactionRecords.pageNo);
							};
						}.start();
						// Runs right away on the UI thread without waiting for the fetch thread;
						// new orders only appear after updateData and another refresh.
						notifyDataSetChanged();
					}
				});
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches a group row's card text and arrow image, stored as that row's tag.
	 */
	class ViewHolder {
		TextView cardNo;
		ImageView arrow;
	}

	/**
	 * Holds an order row's text views and is set as the row's tag, although order rows are
	 * inflated anew on each call.
	 */
	class OrderViewHolder {
		TextView order_no;
		TextView order_moneny;
		TextView order_orderTime;
		TextView order_orderState;

	}
}
