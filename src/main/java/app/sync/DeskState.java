package app.sync;

/**
 * The member card bound to a desk: who the member is, the card, and the desk it was bound at.
 */
public class DeskState
{
    public String cardUid = "";
    public String cardNo = "";
    public String customer = "";
    public String phoneNo = "";
    public String memberName = "";
    public String deskId = "";
}
