/*
 * Page targets a push can open, each carrying an integer code.
 */
package de.selririx.push;

public enum GotoPageName {
	
	Message(1),//消息栏
	Post(2),//贴子详细
	Tag(5);//标签
	
	private int value;
	GotoPageName(int value){this.value=value;}
	public int getValue(){return value;}
}
