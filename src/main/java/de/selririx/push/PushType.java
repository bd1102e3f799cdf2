/*
 * Integer codes carried in pushes, mapped to named kinds; fromValue turns a code into its kind.
 */
package de.selririx.push;

public enum PushType {
	
	/**
	 * Message, Post and FriendImpression are the types PushInfoUtils counts and uses as
	 * notification ids.
	 */
	Message(1),		//消息推送
	Post(2),			//帖子推送
	Debug(4),		//调试或发布消息
	Publish(8),		//发表帖子后推送
	FriendImpression(9),		//好友印象推送
	PostList(11),	//帖子列表
	Chat(14),		//聊天
	School(15),	//学校相关
	Audit(16),	//后台审核通过
	Footprint(17),//痕迹状态
	AvatarUpload(18),//头像上传状态
	PhotoStreamUpload(19),//图片上传状态
	Profile(20),//个人资料缓存重刷
	EditProfileInfo(21),//编辑个人资料缓存重刷
	Contact(22),//通讯录上传状态
	WebPage(23),//显示webpage
	
	TestForUnsupported(999),//用于测试不支持的推送
	Unknow(-1);//未知
	
	private int value;
	PushType(int value){this.value=value;}
	public int getValue(){return value;}

	/**
	 * Codes without a case fall through to Unknow. This includes 999 and -1, so fromValue(999)
	 * returns Unknow rather than TestForUnsupported, and fromValue(3) also returns Unknow.
	 */
	public static PushType fromValue(int value) {
		PushType ret;
		switch (value) {
		case 1:
			ret = Message; break;
		case 2:
			ret = Post; break;
		case 4:
			ret = Debug; break;
		case 8:
			ret = Publish; break;
		case 9:
			ret = FriendImpression; break;
		case 11:
			ret = PostList; break;
		case 14:
			ret = Chat; break;
		case 15:
			ret = School; break;
		case 16:
			ret = Audit; break;
		case 17:
			ret = Footprint; break;
		case 18:
			ret = AvatarUpload; break;
		case 19:
			ret = PhotoStreamUpload; break;
		case 20:
			ret = Profile; break;
		case 21:
			ret = EditProfileInfo; break;
		case 22:
			ret = Contact; break;
		case 23:
			ret = WebPage; break;
		default:
			ret = Unknow; break;
		}
		return ret;
	}
}
