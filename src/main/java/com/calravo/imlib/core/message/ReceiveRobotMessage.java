/*
 * Incoming robot menu message: after TextMessage decodes content and extra, extra is parsed again
 * as a RobotMenuModule, and its menu list and human-agent flag are copied onto the message. The
 * nested classes are Serializable beans that the extra JSON is mapped onto.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 接收机器人菜单消息
 */
public class ReceiveRobotMessage extends TextMessage {

	/**
	 * Stays null when extra is missing or does not parse, or when the JSON has no menu list.
	 */
	private List<RobotMenuModule.RobotMenu> robotMenus;
	/**
	 * Defaults to false and turns true only when manWaiter.useMan is exactly 1.
	 */
	private boolean useManWaiter;

	@Override
	public JSONContent decode() {
		JSONContent jsonContent = super.decode();
		RobotMenuModule robotModule = JsonUtils.fromJson(getExtra(),
				RobotMenuModule.class);
		// A null module means extra was empty or did not parse into this shape; the fields then
		// keep their prior values.
		if (robotModule != null) {
			robotMenus = robotModule.getRobotMenuList();
			if (robotModule.getManWaiter() != null) {
				// Any value other than 1, for example 0 or 2, yields false.
				useManWaiter = robotModule.getManWaiter().getUseMan() == 1;
			}
		}
		return jsonContent;
	}

	@Override
	public Type getType() {
		return Type.RECEIVE_ROBOT_MENU;
	}

	public List<RobotMenuModule.RobotMenu> getRobotMenus() {
		return robotMenus;
	}

	public boolean getUseManWaiter() {
		return useManWaiter;
	}

	/**
	 * Top-level shape of the JSON held in extra.
	 */
	public static class RobotMenuModule implements Serializable {

		/**
		 * Fixed serial version, so serialized instances stay compatible while the fields are
		 * unchanged.
		 */
		private static final long serialVersionUID = -1322554037058572469L;

		/** 机器人菜单列表 */
		private List<RobotMenu> robotMenuList;
		/** 人工客服信息 */
		private ManWaiter manWaiter;

		public List<RobotMenu> getRobotMenuList() {
			return robotMenuList;
		}

		public void setRobotMenuList(List<RobotMenu> robotMenuList) {
			this.robotMenuList = robotMenuList;
		}

		public ManWaiter getManWaiter() {
			return manWaiter;
		}

		public void setManWaiter(ManWaiter manWaiter) {
			this.manWaiter = manWaiter;
		}

		/**
		 * One menu entry; its parentId and shopId are the two values ReplyRobotMessage sends back
		 * in its extra.
		 */
		public static class RobotMenu implements Serializable {

			private static final long serialVersionUID = -695436574914605536L;

			/** 创建时间 */
			private long createTime;
			/** 内容 */
			private String description;
			/** ID */
			private int id;
			/** 名称 */
			private String name;
			/** 回复 */
			private String answer;
			/** parentId，查询下级fu时要填写 */
			private int parentId;
			/** 店铺id */
			private int shopId;

			public String getAnswer() {
				return answer;
			}

			public void setAnswer(String answer) {
				this.answer = answer;
			}

			public long getCreateTime() {
				return createTime;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getParentId() {
				return parentId;
			}

			public void setParentId(int parentId) {
				this.parentId = parentId;
			}

			public int getShopId() {
				return shopId;
			}

			public void setShopId(int shopId) {
				this.shopId = shopId;
			}

		}

		/**
		 * 人工客服信息
		 */
		public static class ManWaiter implements Serializable {
			private static final long serialVersionUID = -6994018398469192962L;
			private String info;
			/**
			 * 是否使用人工客服 ，0不使用 1使用
			 */
			private int useMan;

			public String getInfo() {
				return info;
			}

			public void setInfo(String info) {
				this.info = info;
			}

			public int getUseMan() {
				return useMan;
			}

			public void setUseMan(int useMan) {
				this.useMan = useMan;
			}

		}

	}

}
