/*
 * Order card message: it decodes as a product card, then copies an order number and an order time
 * out of the native info once the parent has decoded.
 */
package com.calravo.imlib.core.message;

/**
 * 订单卡片消息：商品卡片加上订单号和下单时间，二者取自 extra 中的 native_info。
 */
public class OrderMessage extends ProductMessage {

	private String orderNo;
	private String orderTime;

	@Override
	public JSONContent decode() {
		JSONContent content = super.decode();
		// Without native info, the order fields keep their previous values, which are null on a
		// fresh message.
		if (getNativeInfo() != null) {
			setOrderNo(getNativeInfo().getOrderSn());
			setOrderTime(getNativeInfo().getOrderTime());
		}
		return content;
	}

	@Override
	public Type getType() {
		return Type.ORDER;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Builds an outgoing order message; the JSON in content becomes extra.
	 */
	public static OrderMessage create(String content) {
		OrderMessage msg = new OrderMessage();
		// Only extra is set here; orderNo stays null until decode or completeContent runs.
		msg.setExtra(content);
		msg.setDirection(Direction.SEND);
		msg.setTimestamp(System.currentTimeMillis());
		msg.setUserInfo(new UserInfo());
		msg.setSendStatus(Status.CREATE);
		return msg;
	}
}
