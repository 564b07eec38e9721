/*
 * Holds only public fields and no logic; the amounts tyb_num and balance are kept as text,
 * hasnewnotice and redindex as ints.
 */
package com.sdk.tysdk.bean;

/** The player's wallet and profile. */
public class NewZJInfo {
    public int hasnewnotice;
    public int redindex;
    public String tyb_num;
    public String balance;
    public String nickname;
    public String avatar;
    public String game_icon;
    public String game_name;
}
