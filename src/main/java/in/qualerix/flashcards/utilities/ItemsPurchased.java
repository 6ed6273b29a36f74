/*
 * Caches the product ids that the billing library reports as purchased, and answers which feature
 * packs are unlocked. getInstance builds one shared instance on its first call from
 * BillingController transactions, and keeps only those in the PURCHASED state. The scholar pack id
 * unlocks each of the other three packs. getPurchaseString turns the packs still missing into an
 * offer sentence, and resetItemsPurchased drops the cache so that the next getInstance call
 * reloads it.
 */
package in.qualerix.flashcards.utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

/**
 * Purchased / Logic of the Purchase check at the container class 
 * 
 * API Operations and container class for Collection of the items purchased.
 * 
 *
 */

public class ItemsPurchased {
    private static ItemsPurchased instance = null;
    /**
     * Keyed by product id, so several transactions for the same id leave a single entry; every
     * check looks only at whether a key is present.
     */
    private Map<String, InAppProduct> myProducts;

    /*
     * Items purchase ID.
     */
    public static final String PRONUNCIATION_PACK_ID = "flashcards.pronunciation_pack";
    public static final String USAGE_PACK_ID = "flashcards.usage_pack";
    public static final String THESAURUS_PACK_ID = "flashcards.synonym_antonym_pack";
    public static final String SCHOLAR_PACK_ID = "flashcards.scholar_pack";

    /*
     * Wrapper Products
     */
    public enum ProductsAvailable {
        PronunciationPack, UsagePack, SynonymsAntonymsPack, ScholarPack;
    };

    /**
     * Creates the instance lazily without synchronization; until a reset, the Context passed on
     * later calls is ignored.
     */
    public static ItemsPurchased getInstance(Context ctx) {
        if (instance == null) {
            instance = new ItemsPurchased(ctx);
        }
        return instance;
    }

    public String getPurchaseString() {
        final ArrayList<String> Products = new ArrayList<String>();
        final StringBuilder purchase = new StringBuilder();
        // When every pack is owned, Products stays empty, and the default case below returns null.
        if (isAllPurchased() == false) {
            if (isFeatureAvailable(ProductsAvailable.SynonymsAntonymsPack) == false)
                Products.add("Thesaurus");
            if (isFeatureAvailable(ProductsAvailable.PronunciationPack) == false)
                Products.add("Pronunciation");
            if (isFeatureAvailable(ProductsAvailable.UsagePack) == false)
                Products.add("Sentence Usage");
        }

        purchase.append("Add ");
        // Example: with only the pronunciation pack owned, Products holds Thesaurus and Sentence
        // Usage, giving "Add Thesaurus and Sentence Usage to FlashCards."
        switch (Products.size()) {
            case 1:
                purchase.append(Products.get(0));
                break;
            case 2:
                purchase.append(Products.get(0)).append(" and ")
                        .append(Products.get(1));
                break;
            case 3:
                purchase.append(Products.get(0)).append(", ")
                        .append(Products.get(1)).append(" and ")
                        .append(Products.get(2));
                break;
            // Size 0 happens only when all three packs are available, so callers get null instead
            // of a sentence.
            default:
                return null;
        }
        purchase.append(" to FlashCards.");
        return purchase.toString();
    }

    /**
     * Each single pack counts as bought with its own id or with the scholar id, while ScholarPack
     * needs the scholar id itself.
     */
    public boolean isFeatureAvailable(ProductsAvailable productflag) {
        boolean Purchased = false;
        switch (productflag) {
            case PronunciationPack:
                if (myProducts.containsKey(PRONUNCIATION_PACK_ID)
                        || myProducts.containsKey(SCHOLAR_PACK_ID))
                    Purchased = true;
                break;
            case UsagePack:
                if (myProducts.containsKey(USAGE_PACK_ID)
                        || myProducts.containsKey(SCHOLAR_PACK_ID))
                    Purchased = true;
                break;
            case SynonymsAntonymsPack:
                if (myProducts.containsKey(THESAURUS_PACK_ID)
                        || myProducts.containsKey(SCHOLAR_PACK_ID))
                    Purchased = true;
                break;
            case ScholarPack:
                if (myProducts.containsKey(SCHOLAR_PACK_ID))
                    Purchased = true;
                break;
            default:
                Purchased = false;
                break;
        }
        return Purchased;
    }

    /**
     * True with the scholar pack, or with all three single packs even without the scholar pack.
     */
    public boolean isAllPurchased() {
        if (myProducts.containsKey(SCHOLAR_PACK_ID)
                || (myProducts.containsKey(PRONUNCIATION_PACK_ID)
                && myProducts.containsKey(USAGE_PACK_ID) && myProducts.containsKey(THESAURUS_PACK_ID)))
            return true;
        else
            return false;
    }

    private ItemsPurchased(Context C) {
        List<Transaction> transactions;
        transactions = BillingController.getTransactions(C);
        myProducts = new HashMap<String, InAppProduct>();
        for (Transaction t : transactions) {
            // A transaction in any other purchase state leaves its product id out, so it unlocks
            // nothing.
            if (t.purchaseState == Transaction.PurchaseState.PURCHASED) {
                InAppProduct item = new InAppProduct(t.productId);
                myProducts.put(t.productId, item);
            }
        }
    }

    /*
     * Clears the cached instance so that the next getInstance call reloads
     * the purchased items.
     */
    public static void resetItemsPurchased() {
        instance = null;
    }

    /**
     * Holds only the id; it is stored as the map value, but lookups use the keys alone.
     */
    class InAppProduct {
        String prodId;

        public InAppProduct(String prodId) {
            this.prodId = prodId;
        }
    }
}
