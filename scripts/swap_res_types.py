#!/usr/bin/env python3
"""Swaps resource type ids 1 and 3 of package 0x7f in a resource apk built by aapt 1, and in aapt's R.java.

Debian's aapt 1 always gives attr type id 1 and refuses public.xml pins of attrs elsewhere, but the
checked-in R classes hold attrs at 0x7f03xxxx. public.xml pins those attrs at 0x7f01xxxx; this
script then renames type 1 <-> type 3 everywhere in the apk (resources.arsc and every compiled XML)
and in the generated R.java files, so that the apk and all R classes agree.
Usage: swap_res_types.py RESOURCES_AP_ R_JAVA_DIR
"""
import os
import re
import struct
import sys
import zipfile

REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    return v ^ 0x20000 if v >> 24 == 0x7f and (v >> 16) & 0xff in (1, 3) else v


def swap_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def swap_value(buf, off, types=REF_TYPES):
    """Res_value at off: uint16 size, uint8 res0, uint8 dataType, uint32 data."""
    if buf[off + 3] in types:
        swap_u32(buf, off + 4)


def chunks(buf, start, end):
    """Yields (offset, type, headerSize, size) of the chunks laid out between start and end."""
    while start < end:
        typ, hsize, size = struct.unpack_from('<HHI', buf, start)
        yield start, typ, hsize, size
        start += size


def fix_bag(buf, off, count):
    """ResTable_map[count] at off: uint32 name, Res_value. Swaps names and values, keeps them sorted by name."""
    maps = []
    for i in range(count):
        m = off + 12 * i
        swap_u32(buf, m)
        swap_value(buf, m + 4)
        maps.append(bytes(buf[m:m + 12]))
    maps.sort(key=lambda m: struct.unpack_from('<I', m)[0])
    buf[off:off + 12 * count] = b''.join(maps)


def fix_type(buf, c, hsize):
    """ResTable_type: header, uint8 id, uint8 flags, uint16, uint32 entryCount, uint32 entriesStart, config."""
    count, entries_start = struct.unpack_from('<II', buf, c + 12)
    for i in range(count):
        rel = struct.unpack_from('<I', buf, c + hsize + 4 * i)[0]
        if rel == 0xffffffff:
            continue
        e = c + entries_start + rel
        esize, flags = struct.unpack_from('<HH', buf, e)
        if flags & 1:  # ResTable_map_entry: entry, uint32 parent, uint32 count, then the maps
            swap_u32(buf, e + 8)
            fix_bag(buf, e + esize, struct.unpack_from('<I', buf, e + 12)[0])
        else:
            swap_value(buf, e + esize)


def fix_arsc(data):
    buf = bytearray(data)
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    for p, typ, phsize, psize in chunks(buf, hsize, size):
        if typ != 0x0200 or struct.unpack_from('<I', buf, p + 8)[0] != 0x7f:
            continue
        # ResTable_package: header, uint32 id, char16 name[128], uint32 typeStrings, ...
        ts = p + struct.unpack_from('<I', buf, p + 268)[0]
        # ResStringPool_header: header, stringCount, styleCount, flags, stringsStart, stylesStart; offsets.
        o0, o2 = ts + 28, ts + 28 + 8
        buf[o0:o0 + 4], buf[o2:o2 + 4] = buf[o2:o2 + 4], buf[o0:o0 + 4]
        struct.pack_into('<I', buf, ts + 16, struct.unpack_from('<I', buf, ts + 16)[0] & ~1)  # no longer sorted
        for c, ctyp, chsize, _ in chunks(buf, p + phsize, p + psize):
            if ctyp in (0x0201, 0x0202):  # ResTable_type, ResTable_typeSpec: uint8 id right after the header
                buf[c + 8] = {1: 3, 3: 1}.get(buf[c + 8], buf[c + 8])
            if ctyp == 0x0201:
                fix_type(buf, c, chsize)
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    for c, typ, hsize, size in chunks(buf, 8, len(buf)):
        if typ == 0x0180:  # resource map: uint32 ids
            for off in range(c + hsize, c + size, 4):
                swap_u32(buf, off)
        elif typ == 0x0102:  # start element: ns, name, uint16 attributeStart, attributeSize, attributeCount
            start, asize, count = struct.unpack_from('<HHH', buf, c + hsize + 8)
            for i in range(count):
                swap_value(buf, c + hsize + start + asize * i + 12)  # attribute: ns, name, rawValue, Res_value
        elif typ == 0x0104:  # CDATA: uint32 data, Res_value
            swap_value(buf, c + hsize + 4, (0x01, 0x02))
    return bytes(buf)


def fix_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as src, zipfile.ZipFile(tmp, 'w') as dst:
        for info in src.infolist():
            data = src.read(info)
            if info.filename == 'resources.arsc':
                data = fix_arsc(data)
            elif (info.filename == 'AndroidManifest.xml' or info.filename.startswith('res/')) \
                    and info.filename.endswith('.xml') and data[:4] == b'\x03\x00\x08\x00':
                data = fix_xml(data)
            dst.writestr(info, data)  # keeps each entry's compress_type
    os.replace(tmp, path)


def fix_r_java(root):
    for d, _, files in os.walk(root):
        for f in files:
            if f == 'R.java':
                p = os.path.join(d, f)
                with open(p, encoding='utf-8') as fh:
                    text = fh.read()
                text = re.sub(r'\b0x7f0([13])(?=[0-9a-fA-F]{4}\b)', lambda m: '0x7f0' + '31'['13'.index(m[1])], text)
                with open(p, 'w', encoding='utf-8') as fh:
                    fh.write(text)


if __name__ == '__main__':
    fix_apk(sys.argv[1])
    fix_r_java(sys.argv[2])
