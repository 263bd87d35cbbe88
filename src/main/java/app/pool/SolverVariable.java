/*
 * Tracks one solver variable: its id, type, value and the list of client fragments that depend on
 * it. addClient and removeClient keep that list free of duplicates and in insertion order. resolve
 * and updateClients notify every listed client, then empty the list, so a client must register
 * again to be told of the next change. reset returns the object to a blank state so it can be
 * reused.
 */
package app.pool;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public boolean added;
    /**
     * Number of live entries at the front of clients; slots at or past this index are never read.
     */
    public int clientCount = 0;
    public BaseStoreFragment[] clients = new BaseStoreFragment[16];
    public int id = -1;
    public int index = -1;
    public final float[] matrix = new float[9];
    public boolean resolved = false;
    public int tempCount = 0;
    public final float[] tempMatrix = new float[9];
    public VariableType type;
    public int usageCount = 0;
    public float value;

    public SolverVariable(VariableType type) {
        this.type = type;
    }

    // Adds the client once; the array doubles when it is full.
    public final void addClient(BaseStoreFragment client) {
        // Scans only the live entries and compares by identity; a client already present returns
        // with no change.
        int position = 0;
        int count;
        while (true) {
            count = this.clientCount;
            if (position >= count) {
                break;
            } else if (this.clients[position] == client) {
                return;
            } else {
                position++;
            }
        }
        BaseStoreFragment[] currentClients = this.clients;
        // With 16 live entries in a 16-slot array the copy has 32 slots, keeping the first 16.
        if (count >= currentClients.length) {
            this.clients = Arrays.copyOf(currentClients, currentClients.length * 2);
        }
        BaseStoreFragment[] grownClients = this.clients;
        int nextIndex = this.clientCount;
        grownClients[nextIndex] = client;
        this.clientCount = nextIndex + 1;
    }

    public final void removeClient(BaseStoreFragment client) {
        int count = this.clientCount;
        for (int position = 0; position < count; position++) {
            if (this.clients[position] == client) {
                // Shifts each later entry one slot left so order is kept: removing B from [A, B,
                // C] leaves [A, C].
                while (position < count - 1) {
                    BaseStoreFragment[] currentClients = this.clients;
                    currentClients[position] = currentClients[position + 1];
                    position++;
                }
                this.clientCount--;
                return;
            }
        }
    }

    public final void reset() {
        this.type = VariableType.UNKNOWN;
        this.usageCount = 0;
        this.id = -1;
        this.index = -1;
        this.value = 0.0f;
        this.resolved = false;
        // Only the live slots are nulled; matrix keeps its values, while tempMatrix is zeroed
        // below.
        int count = this.clientCount;
        for (int position = 0; position < count; position++) {
            this.clients[position] = null;
        }
        this.clientCount = 0;
        this.tempCount = 0;
        this.added = false;
        Arrays.fill(this.tempMatrix, 0.0f);
    }

    public final int compareTo(Object obj) {
        // Orders by ascending id: id 3 sorts before id 7 because 3 - 7 is negative.
        return this.id - ((SolverVariable) obj).id;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.id);
        return sb.toString();
    }

    public final void resolve(Ancillary ancillary, float resolvedValue) {
        this.value = resolvedValue;
        this.resolved = true;
        // The count is read once before notifying. The list is emptied afterwards, so a resolved
        // variable holds no clients.
        int count = this.clientCount;
        this.index = -1;
        for (int position = 0; position < count; position++) {
            this.clients[position].updateFromVariable(ancillary, this, false);
        }
        this.clientCount = 0;
    }

    public final void updateClients(Ancillary ancillary, BaseStoreFragment row) {
        int count = this.clientCount;
        for (int position = 0; position < count; position++) {
            // Every live client is told about the row, then the list is emptied, as in resolve.
            this.clients[position].updateFromRow(ancillary, row, false);
        }
        this.clientCount = 0;
    }
}
