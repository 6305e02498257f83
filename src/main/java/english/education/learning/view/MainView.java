/*
 * Declares one callback, CheckVersion, through which a view receives a version string.
 */
package english.education.learning.view;

public interface MainView {

    public void CheckVersion(String verison);
}
