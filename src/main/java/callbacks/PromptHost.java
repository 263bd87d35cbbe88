package callbacks;

/** A screen that can show its location-permission prompt. */
public interface PromptHost {
	void showPrompt();
}
