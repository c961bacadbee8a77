package org.zendedor.dweller.common.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.zendedor.dweller.common.util.StorableData;

/**
 * Inventory contains and maintains items for a Creature.
 *
 * A new item is inserted before the first contained item that has a higher
 * entity type. The entities are never sorted more than that.
 * 
 */
public class Inventory {
    
    /** The contents of the inventory */
    private Vector items = new Vector();
    /** The creature owning this inventory */
    private Creature owner;
    
    
    /**
     * Create instance of Inventory.
     * @param owner The creature owning this inventory.
     */
    public Inventory(Creature owner) {
        this.owner = owner;
    }
    
    /**
     * Create an instance of Inventory with it's items loaded from StorableData.
     * @param owner The creature owning this inventory.
     * @param data The data to load the items from.
     * @throws IOException Thrown if loading fails.
     */
    public Inventory(Creature owner, StorableData data) throws IOException {
        // Items are appended in stored order without merging or re-sorting, so the saved order
        // comes back as it was.
        this.owner = owner;
        
        // read number of items
        int amount = data.readInt();
        
        // for each item ...
        for (int i = 0; i < amount; i++) {
            // ... create and add item.
            items.insertElementAt(new Item(data), items.size());
        }
    }
    
    /**
     * Save the inventory.
     * @param data
     * @throws IOException
     */
    public final void save(StorableData data) throws IOException {
        // The count precedes the items, matching what the loading constructor reads.
        data.writeInt(items.size());
        for (Enumeration i = items.elements(); i.hasMoreElements();) {
            Entity item = (Entity) i.nextElement();
            item.save(data);
        }
    }
    
    /**
     * Remove and return the first Item from the inventory.
     * @return The first item.
     */
    public final Item removeFirstItem() {
        // An empty inventory yields null rather than an exception.
        if (items.isEmpty()) {
            return null;
        }
        Item removed = (Item) items.elementAt(0);
        items.removeElementAt(0);
        return removed;
    }
    
    /**
     * Is the inventory empty?
     * @return True if the inventory is empty.
     */
    public final boolean isEmpty() {
        return items.isEmpty();
    }
    
    /**
     * Remove a quantity of an Item from the inventory.
     *
     * @param itemToRemove the Item to remove.
     *
     * @param requestedQuantity the quantity to take from the stack.
     *
     * @return the stack taken from the item, or the given item if it is not
     * in the inventory
     */
    public final Item remove(Item itemToRemove, int requestedQuantity) {
        Item removed;
        // Vector.contains and removeElement compare with equals, not identity. removeFromStack
        // decides which Item comes back, and only that Item, if it matches an entry, is taken out
        // of the list.
        if (items.contains(itemToRemove)) {
            removed = itemToRemove.removeFromStack(requestedQuantity);
            items.removeElement(removed);
        } else {
            // An Item that is not in the inventory is handed back whole, and requestedQuantity is
            // ignored.
            removed = itemToRemove;
        }
        return removed;
    }
    
    /**
     * Remove an item from the inventory,
     * @param itemToRemove The item to remove.
     */
    public final void remove(Item itemToRemove) {
        if (items.contains(itemToRemove)) {
            items.removeElement(itemToRemove);
        }
    }
    
    /**
     * Add an item to the inventory, merging it into an identical item if one exists.
     * @param item The item to add.
     * @return The item now held in the inventory, or null if item is null.
     */
    public final Item add(Item item) {
        if (item == null) {
            return null;
        }

        Item identical;
        // if same instance exist in inventory, then return that instance
        if (items.contains(item)) {
            identical = item;
        } else {
            identical = getIdenticalItem(item);
            
            // if we have an identical item ...
            if (identical != null) {
                // The held item absorbs the new amount and is returned. The argument itself is not
                // stored, so callers should keep the returned Item.
                identical.modifyAmount(item.getAmount());
            } else {
                // The new item goes after every item of lower or equal type and before the first
                // higher one, so same-type items keep their arrival order. Example: with held
                // types [1, 1, 3], a new type 1 or 2 goes to index 2, and a type 4 goes to index
                // 3, the end.
                int index = 0;
                int size = items.size();
                if (size > 0) {
                    final int itemType = item.getEntityType();
                    for (index = 0; index < size; index++) {
                        // get next item
                        Entity containedItem = (Entity) items.elementAt(index);
                        // if new item has "less" entity type, then
                        // we have found the insertion point
                        if (itemType < containedItem.getEntityType()) {
                            break;
                        }
                    }
                }
                
                // add new item at insertion point
                items.insertElementAt(item, index);
                identical = item;
            }
        }
        
        return identical;
    }
    
    /**
     * Return the Item at index in inventory. If index is out of bounds an
     * ArrayIndexOutOfBoundsException will be thrown.
     * @param index The index of the item to get.
     * @return The Item.
     */
    public final Item getItemAt(int index) {
        return (Item) items.elementAt(index);
    }
    
    /**
     * Return the Item with matching id or null if Item is not found.
     * @param itemId The id of the item to return.
     * @return The item or null if item is not found.
     */
    public final Item getItemById(int itemId) {
        
        for (Enumeration i = items.elements(); i.hasMoreElements();) {
            Item item = (Item) i.nextElement();
            if (item.getId() == itemId) {
                return item;
            }
        }
        
        return null;
    }

    /**
     * Return the Item with matching entity index or null if Item is not found.
     * @param entityIndex The index of the entity to return.
     * @return The item or null if item is not found.
     */
    public final Item getItemByEntityIndex(int entityIndex) {
        
        for (Enumeration i = items.elements(); i.hasMoreElements();) {
            Item item = (Item) i.nextElement();
            if (item.getEntityIndex() == entityIndex) {
                return item;
            }
        }
        
        return null;
    }

    /**
     * Return the Item in the inventory that equals <em>item</em>,
     * or null if no such Item exists.
     * @param item the desired Item to to match against
     * @return the identical Item present in the inventory or null
     */
    public final Item getIdenticalItem(Item item) {

        // if this is a unique item, then no identical items can exist
        if (item.isUnique()) {
            // Unique items never merge, so each one always gets its own entry.
            return null;
        }

        // for all items in inventory ...
        for (Enumeration i = items.elements(); i.hasMoreElements();) {
            Item item2 = (Item) i.nextElement();

            // check if entity is identical
            if (item2.equals(item)) {
                // if so, return entity
                return item2;
            }
        }

        // no identical item found => return null
        return null;
    }
    
    /**
     * Return the total weight carried in the inventory.
     * The total weight is the sum of all items weight.
     * @return the weight carried in the inventory
     */
    public final int getWeight() {
        int weight = 0;
        // sum up the weight of each item
        for (Enumeration i = items.elements(); i.hasMoreElements();) {
            Item item = (Item) i.nextElement();
            weight += item.getWeight();
        }
        return weight;
    }
    
    /**
     * Test whether or not the inventory has room for <em>item</em>.
     * If the owner is a trader then the inventory will always have room.
     * The owner always have room for Items weighing zero weight.
     * 
     * @param item an item
     * @return true if inventory has room for the item else false
     */
    public final boolean hasRoomFor(Item item) {
        // Traders and weightless items always fit, even over capacity. Otherwise the new total
        // must stay strictly below capacity: with capacity 100 and 90 carried, an item of weight
        // 10 makes 100 and does not fit.
        return owner.isTrader()
            || item.getWeight() == 0
            || item.getWeight() + getWeight() < owner.getCarryingCapacity();
    }

    /**
     * Return the number of items in the inventory.
     * @return The number of items in the inventory.
     */
    public final int size() {
        return items.size();
    }
    
    /**
     * Return all items in the inventory.
     * @return Enumeration of all items in the inventory.
     */
    public final Enumeration items() {
        return items.elements();
    }
    
    /**
     * Returns true if the inventory contains this item.
     * @param item The item.
     * @return True if item is in the inventory.
     */
    public final boolean contains(Entity item) {
        return items.contains(item);
    }
}
