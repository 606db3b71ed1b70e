package PribeNex;

// A name and value that the button numbered buttonIndex sends
public final class ButtonArg {
	public int buttonIndex;
	public String name;
	public String value;

	public ButtonArg(int buttonIndex, String name, String value) {
		this.buttonIndex = buttonIndex;
		this.name = name;
		this.value = value;
	}
}
