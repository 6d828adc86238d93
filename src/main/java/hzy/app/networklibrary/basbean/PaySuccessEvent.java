package hzy.app.networklibrary.basbean;

/**
 * A payment went through.
 */
public class PaySuccessEvent {
}
