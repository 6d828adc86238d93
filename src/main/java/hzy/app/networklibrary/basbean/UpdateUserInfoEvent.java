package hzy.app.networklibrary.basbean;

/**
 * The user's profile changed.
 */
public class UpdateUserInfoEvent {
}
