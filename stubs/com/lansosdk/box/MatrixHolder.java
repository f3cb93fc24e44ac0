/*
 * Stand-in for the LanSo video SDK's internal MatrixHolder (the LanSo video SDK is not served
 * here): the geometry of a drawn quad.
 */
package com.lansosdk.box;

class MatrixHolder {
    final MatrixConstants kind;

    MatrixHolder(MatrixConstants kind) {
        this.kind = kind;
    }
}
