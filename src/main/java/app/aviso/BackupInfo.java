/*
 * Value type for one backup entry: an id string, a modification time as a Google API client
 * DateTime, a long size and a description. The constructor rejects null for all three reference
 * fields. equals and hashCode cover all four fields, so equal entries hash alike.
 */
package app.aviso;

import com.google.api.client.util.DateTime;

import kotlin.jvm.internal.Intrinsics;

public final class BackupInfo {
    public final String descricao;
    public final String driveId;
    public final DateTime modifiedDate;
    public final long backupSize;

    public BackupInfo(String driveId, DateTime modifiedDate, long backupSize, String descricao) {
        if (driveId == null) {
            Intrinsics.checkNotNullParameter(driveId, "driveId");
            throw null;
        }
        if (modifiedDate == null) {
            Intrinsics.checkNotNullParameter(modifiedDate, "modifiedDate");
            throw null;
        }
        if (descricao == null) {
            Intrinsics.checkNotNullParameter(descricao, "descricao");
            throw null;
        }
        this.driveId = driveId;
        this.modifiedDate = modifiedDate;
        this.backupSize = backupSize;
        this.descricao = descricao;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BackupInfo) {
                BackupInfo backupInfo = (BackupInfo) obj;
                if (!Intrinsics.areEqual(this.driveId, backupInfo.driveId)) return false;
                if (!Intrinsics.areEqual(this.modifiedDate, backupInfo.modifiedDate)) return false;
                // The size is a primitive long, so it is compared by value and not through
                // areEqual.
                if (!(this.backupSize == backupInfo.backupSize)) return false;
                if (!Intrinsics.areEqual(this.descricao, backupInfo.descricao)) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int _hash = (this.driveId != null ? this.driveId.hashCode() : 0) * 31;
        _hash = (_hash + (this.modifiedDate != null ? this.modifiedDate.hashCode() : 0)) * 31;
        // Reduces the 64-bit size to 32 bits by XOR-ing its high and low halves, as Long.hashCode
        // does. For example, 4294967297 (2^32+1) gives (2^32+1) ^ 1 = 2^32, which casts to 0.
        _hash = (_hash + ((int) (this.backupSize ^ (this.backupSize >>> 32)))) * 31;
        return _hash + (this.descricao != null ? this.descricao.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MyPetBackup(driveId=").append(this.driveId).append(", modifiedDate=").append(this.modifiedDate).append(", backupSize=").append(this.backupSize).append(", descricao=").append(this.descricao).append(")");
        return stringBuilder.toString();
    }
}
