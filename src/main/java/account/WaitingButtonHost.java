package account;

import com.velbevik.view.component.police.WaitingButton;

/**
 * A dialog or activity whose button submits the form of the fragment it hosts; the fragment gives
 * that button its waiting task.
 */
public interface WaitingButtonHost {

    WaitingButton getWaitingButton();
}
