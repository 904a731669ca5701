/*
 * Looks up drawable resource ids for ten icon sets once, when the class loads, and keeps them in
 * static tables. It also counts how many times each set has been unlocked. The static block fills
 * the id tables and the category map first, and only then creates the zeroed unlock counters,
 * because that loop depends on categoryCount. getIconId reads the table chosen by
 * GameCache.getGameStyle(). incrementUnlock bumps the counter for that same style, recomputes the
 * level limit in GameCache and sends the "500" broadcast.
 */
package lu.mibenex.lotto.free;

import android.content.Intent;
import android.util.SparseIntArray;

import java.util.HashMap;

import lu.mibenex.lotto.free.similar.LayoutConstants;
import lu.mibenex.lotto.free.similar.Lotto;

/**
 * Caches drawable resource ids of the icon sets, grouped by category.
 */
public abstract class IconResourceCache {

    /**
     * Each table is sized for 120 entries, but loadIconIds fills only keys 1 to 90.
     */
    private static SparseIntArray flagIds = new SparseIntArray(10*12);
    private static SparseIntArray sportIds = new SparseIntArray(10*12);
    private static SparseIntArray socialIds = new SparseIntArray(10*12);
    private static SparseIntArray signIds = new SparseIntArray(10*12);
    private static SparseIntArray officeIds = new SparseIntArray(10*12);
    private static SparseIntArray foodIds = new SparseIntArray(10*12);
    private static SparseIntArray homeIds = new SparseIntArray(10*12);
    private static SparseIntArray faceIds = new SparseIntArray(10*12);
    private static SparseIntArray professionIds = new SparseIntArray(10*12);
    private static SparseIntArray animalIds = new SparseIntArray(10*12);
    /**
     * Keys run from 0 to 9 and select a category using GameCache.getGameStyle(). A mode outside
     * this range gives null in getIconId.
     */
    private static HashMap<Integer, SparseIntArray> categoryMap = new HashMap<Integer, SparseIntArray>();
    /**
     * Maps a category key (0 to 9) to the number of unlocks recorded for it; initUnlockCounts
     * starts every key at 0.
     */
    private static SparseIntArray unlockCounts = new SparseIntArray();
    static {
        // Order matters: loadIconIds sets categoryCount, and initUnlockCounts loops up to that
        // value. categoryCount has no initializer, so its later declaration does not reset it.
        IconResourceCache.loadIconIds();
        IconResourceCache.initUnlockCounts();
    }
    public static int categoryCount;
    public static int getUnlockCount(int index) {
        return unlockCounts.get(index);
    }
    public static SparseIntArray getUnlockCounts() {
        return unlockCounts;
    }
    /**
     * Ids are keyed from 1 to 90. For a key with no entry, SparseIntArray.get returns 0, which is
     * boxed as Integer 0.
     */
    public static Integer getIconId(int id) {
        SparseIntArray ids = categoryMap.get(GameCache.getGameStyle());
        return ids.get(id);
    }
    private static void loadIconIds() {

        // getIdentifier returns 0 when no drawable with that name exists, so a missing image is
        // stored as id 0.
        for (int i = 1; i <= 10*9; ++i) {
            flagIds.put(i, Lotto.getContext().getResources().getIdentifier("flag" + i, "drawable", Lotto.getContext().getPackageName()));
            sportIds.put(i, Lotto.getContext().getResources().getIdentifier("sport" + i, "drawable", Lotto.getContext().getPackageName()));
            foodIds.put(i, Lotto.getContext().getResources().getIdentifier("food" + i, "drawable", Lotto.getContext().getPackageName()));
            officeIds.put(i, Lotto.getContext().getResources().getIdentifier("office" + i, "drawable", Lotto.getContext().getPackageName()));
            signIds.put(i, Lotto.getContext().getResources().getIdentifier("sign" + i, "drawable", Lotto.getContext().getPackageName()));
            socialIds.put(i, Lotto.getContext().getResources().getIdentifier("social" + i, "drawable", Lotto.getContext().getPackageName()));
            homeIds.put(i, Lotto.getContext().getResources().getIdentifier("home" + i, "drawable", Lotto.getContext().getPackageName()));
            faceIds.put(i, Lotto.getContext().getResources().getIdentifier("face" + i, "drawable", Lotto.getContext().getPackageName()));
            professionIds.put(i, Lotto.getContext().getResources().getIdentifier("profession" + i, "drawable", Lotto.getContext().getPackageName()));
            animalIds.put(i, Lotto.getContext().getResources().getIdentifier("animal" + i, "drawable", Lotto.getContext().getPackageName()));
        }
        // The order of these puts fixes the style-to-set mapping: style 0 is food, 4 is flags, 9
        // is animals.
        int i = 0;
        categoryMap.put(i++, foodIds);
        categoryMap.put(i++, officeIds);
        categoryMap.put(i++, signIds);
        categoryMap.put(i++, socialIds);
        categoryMap.put(i++, flagIds);
        categoryMap.put(i++, sportIds);
        categoryMap.put(i++, homeIds);
        categoryMap.put(i++, faceIds);
        categoryMap.put(i++, professionIds);
        categoryMap.put(i++, animalIds);
        categoryCount = categoryMap.size();

    }
    private static void initUnlockCounts() {
        for(int i = 0; i < categoryCount; i++) unlockCounts.put(i, 0);
    }
    /**
     * The limit starts at 1 and gains one for every category unlocked at least once. For example,
     * counts {0:2, 3:1, others 0} give a limit of 3.
     */
    private static void updateUnlockedCategories() {
        int result = 1;
        for(int i = 0; i < categoryCount; i++) {
            if(unlockCounts.get(i) >= 1) ++result;
        }
        GameCache.setLevelLimit(result);
    }
    /**
     * The counter is keyed by the current game style, so the style must be set before this is
     * called.
     */
    public static void incrementUnlock() {
        unlockCounts.put(GameCache.getGameStyle(), unlockCounts.get(GameCache.getGameStyle()) + 1);
        IconResourceCache.updateUnlockedCategories();
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
    }
}
