/*
 * Receives the code of the language row tapped in LanguageAdapter.
 */
package listeners;

public interface LanguageSelectListener
{
    void onLanguageSelected(String code);
}
