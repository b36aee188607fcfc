package app.packs;

/** The account as the server knows it: id, encoded name and e-mail (sent as NAME and PWD), supporter type, the last notice and the login phase. */
public class SessionState {
    public int userId;
    public String userName;
    public String password;
    public String email;
    public int supporterType;
    public String message;
    public int phase;
}
