/*
 * Plain holder for a name, message text and an isall string. The fields are public, and no
 * constructor sets isall.
 */
package com.lorvolio.YemenMobileChat;

public class Mess{
    public String name; 
    public String mess;
    public String isall;
    
	public String getMess() {
		return mess;
	}
	public  String getIsall() {
		return isall;
	}
	public String getName() {
		return name;
	}

	public Mess() {}
    public Mess(String name,String mess)
    {
        this.name = name;
        this.mess = mess;
      
    }
}
