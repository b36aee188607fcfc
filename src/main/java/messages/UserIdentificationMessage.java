/*
 * Identifies a user to the server. Name, password, email, app, version, platform, language,
 * country, auth type, supporter type and tier are written as named elements, followed by message
 * ids and message texts as lists. parse reads the same names back and appends incoming ids and
 * texts to the two lists, which both constructors create empty.
 */
package messages;

import app.ads.PlatformType;
import protocol.GameInfo;
import protocol.Message;
import protocol.MessageException;
import protocol.MessageType;
import protocol.PurchaseResult;

import java.util.ArrayList;

public class UserIdentificationMessage extends Message {
	private int action;
	private String userName;
	private String password;
	private String email;
	private String appName;
	private String version;
	private String latestVersionNum;
	private String platform;
	private String language;
	private String country;
	/**
	 * Defaults to 1 from the constructors; parse and setAuthType can change it.
	 */
	private int authType;
	private int supporterType;
	private int tier;
	private ArrayList userMessages;
	private ArrayList userMessageIds;


	/**
	 * Starts with authType 1 and empty message lists, so parse can append to them at once.
	 */
	public UserIdentificationMessage() {
		super(MessageType.USER_IDENTIFICATION);
		userMessages = new ArrayList();
		userMessageIds = new ArrayList();
		authType = 1;
	}

	/**
	 * Same defaults as the no-argument constructor, plus the action.
	 */
	public UserIdentificationMessage(int action) {
		super(MessageType.USER_IDENTIFICATION);
		this.action = action;
		userMessages = new ArrayList();
		userMessageIds = new ArrayList();
		authType = 1;
	}

	@Override
	public void write(GameInfo com) throws MessageException {

		super.write(com);
		writeInt(com, "ACT", action);

		writeString(com, "NAME", userName);
		writeString(com, "PWD", password);
		writeString(com, "EMAIL", email);
		writeString(com, "APP", appName);
		writeString(com, "VER", version);
		writeString(com, "LVN", latestVersionNum);
		writeString(com, "PLF", platform);
		writeString(com, "LANG", language);
		writeString(com, "CTRY", country);
		writeInt(com, "AT", authType);
		writeInt(com, "SUPP_TYPE", supporterType);
		writeInt(com, "TR", tier);
		writeIntList(com, "UMI", userMessageIds);
		// The texts follow the ids as the last element before the end marker.
		writeStringList(com, "UMT", userMessages);

		writeEnd(com);
	}

	public int getAction() {
		return action;
	}

	public String getAppName() {
		return appName;
	}

	public String getLatestVersionNum() {
		return latestVersionNum;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

	public int getSupporterType() {
		return supporterType;
	}

	public int getTier() {
		return tier;
	}

	/**
	 * Returns the list held by this message, so changes by the caller show up in later writes.
	 */
	public ArrayList getUserMessageIds() {
		return userMessageIds;
	}

	public ArrayList getUserMessages() {
		return userMessages;
	}

	public String getUserName() {
		return userName;
	}

	public String getVersion() {
		return version;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Stores the platform as text; any type other than IOS, ANDROID or SWING, including null, sets
	 * it to null.
	 */
	public void setPlatform(PlatformType platformType) {
		if (platformType == PlatformType.IOS) {
			this.platform = "IOS";
		}
		else if (platformType == PlatformType.ANDROID) {
			this.platform = "ANDROID";
		}
		else if (platformType == PlatformType.SWING) {
			this.platform = "SWING";
		}
		else {
			this.platform = null;
		}
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void parse(PurchaseResult parser, String element, String value) {
		super.parse(parser, element, value);
		if (element.equals("ACT")) {
			action = Integer.parseInt(value);
		}
		else if (element.equals("NAME")) {
			userName = value;
		}
		else if (element.equals("PWD")) {
			password = value;
		}
		else if (element.equals("EMAIL")) {
			email = value;
		}
		else if (element.equals("APP")) {
			appName = value;
		}
		else if (element.equals("VER")) {
			version = value;
		}
		else if (element.equals("LVN")) {
			latestVersionNum = value;
		}
		else if (element.equals("PLF")) {
			platform = value;
		}
		else if (element.equals("LANG")) {
			language = value;
		}
		else if (element.equals("CTRY")) {
			country = value;
		}
		else if (element.equals("AT")) {
			authType = Integer.parseInt(value);
		}
		else if (element.equals("SUPP_TYPE")) {
			supporterType = Integer.parseInt(value);
		}
		else if (element.equals("TR")) {
			tier = Integer.parseInt(value);
		}
		else if (element.equals("UMI")) {
			// Each UMI element adds to the list rather than replacing it: "3,7" adds 3 and 7, and
			// "5" adds 5, so repeated elements accumulate.
			if (value.contains(",")){
				for (String i:value.split(",")){
					// Each piece must be a plain integer; spaces or an empty piece throw
					// NumberFormatException.
					userMessageIds.add( Integer.parseInt(i));
					}
				}
			else{
				// A value without a comma is one id; an empty value throws NumberFormatException.
				userMessageIds.add( Integer.parseInt(value));
			}
		}
		else if (element.equals("UMT")) {
			// Texts are split on commas in the same way, so a comma inside one text splits it into
			// two entries.
			if (value.contains(",")){
				for (String i:value.split(",")){
				System.out.print("Got User Message: "+value+"\n");
				userMessages.add(i);
				}
			}
			else{
				System.out.print("Got User Message: "+value+"\n");
				userMessages.add(value);
			}
		}
	}

	@Override
	public String toString() {
		// Masks the password as four asterisks when set and prints null otherwise.
		return "MSUserIdentificationMessage [action=" + action + ", userName=" + userName
				+ ", password=" + (password == null ? null : "****") + super.toString() + ", supporterType=" + supporterType
				+ ", latestVersionNum=" + latestVersionNum + "]";
	}
}
