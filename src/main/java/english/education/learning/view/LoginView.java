/*
 * Declares one callback, Submit, through which a view receives an id string.
 */
package english.education.learning.view;

public interface LoginView {

    public void Submit(String id);
}
