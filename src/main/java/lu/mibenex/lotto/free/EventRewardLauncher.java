/*
 * Opens the reward screen by passing EventRewardActivity's class to
 * ChatActivityController.launchActivity, and keeps no state of its own.
 */
package lu.mibenex.lotto.free;

import lu.mibenex.lotto.free.similar.ChatActivityController;

/**
 * Открывает экран награды.*/
public abstract class EventRewardLauncher {

    public static void launchEventReward() {

        ChatActivityController.launchActivity(EventRewardActivity.class);
    }

}
