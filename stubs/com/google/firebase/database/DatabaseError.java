// Stand-in for Firebase Realtime Database (see FirebaseDatabase): a failed read. The in-memory tree
// never fails, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
}
