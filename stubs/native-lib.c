/*
 * Stand-in for the app's native-lib. The real library hides these strings; this one answers with
 * the build settings of this machine (pom.xml properties, passed by build/android-resources.sh):
 * the more-apps address (the more-apps stand-in on localhost), the backup file suffix, and the
 * raw-contacts column and restored value that the contacts provider stand-in uses for deleted
 * contacts.
 */
#include <jni.h>

#define ANSWER(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_zentarel_number_backup_and_restore_##cls##_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

ANSWER(SplashAdsActivity, stringFromJNI, MORE_APPS_URL)
ANSWER(ContactsBackupActivity, stringDataFromJNI, BACKUP_SUFFIX)
ANSWER(ContactsBackupListActivity, stringDataFromJNI, BACKUP_SUFFIX)
ANSWER(adpterclasses_BackupAdapter, stringDataFromJNI, BACKUP_SUFFIX)
ANSWER(ContactsBackupActivity, deletedContacts, DELETED_COLUMN)
ANSWER(ContactsBackupActivity, deletedCount, RESTORED_VALUE)
ANSWER(DeletedContactListActivity, deletedContacts, DELETED_COLUMN)
ANSWER(DeletedContactListActivity, deletedCount, RESTORED_VALUE)
